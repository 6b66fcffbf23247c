// Stand-in for sardine-android's impl.handler.InputStreamResponseHandler (not served): checks the
// status and hands back the body's stream (the caller closes it).
package com.thegrizzlylabs.sardineandroid.impl.handler;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class InputStreamResponseHandler extends ValidatingResponseHandler<InputStream> {
    @Override
    public InputStream handleResponse(Response response) throws IOException {
        validateResponse(response);
        return response.body().byteStream();
    }
}
