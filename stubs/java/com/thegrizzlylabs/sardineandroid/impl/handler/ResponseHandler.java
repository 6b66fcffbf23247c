// Stand-in for sardine-android's impl.handler.ResponseHandler (not served): turns an OkHttp
// response into a result.
package com.thegrizzlylabs.sardineandroid.impl.handler;

import java.io.IOException;

import okhttp3.Response;

public interface ResponseHandler<T> {
    T handleResponse(Response response) throws IOException;
}
