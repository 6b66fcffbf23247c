// Stand-in for sardine-android's impl.handler.ExistsResponseHandler (not served): 404 means the
// resource is absent, any other failure is thrown, success means it exists.
package com.thegrizzlylabs.sardineandroid.impl.handler;

import java.io.IOException;

import okhttp3.Response;

public class ExistsResponseHandler extends ValidatingResponseHandler<Boolean> {
    @Override
    public Boolean handleResponse(Response response) throws IOException {
        if (response.code() == 404) {
            response.close();
            return false;
        }
        validateResponse(response);
        response.close();
        return true;
    }
}
