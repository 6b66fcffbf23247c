// Stand-in for sardine-android's impl.handler.VoidResponseHandler (not served): checks the
// status and discards the body.
package com.thegrizzlylabs.sardineandroid.impl.handler;

import java.io.IOException;

import okhttp3.Response;

public class VoidResponseHandler extends ValidatingResponseHandler<Void> {
    @Override
    public Void handleResponse(Response response) throws IOException {
        validateResponse(response);
        response.close();
        return null;
    }
}
