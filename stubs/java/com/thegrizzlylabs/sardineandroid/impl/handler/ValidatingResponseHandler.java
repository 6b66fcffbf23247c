// Stand-in for sardine-android's impl.handler.ValidatingResponseHandler (not served): the status
// check shared by the handlers; an answer outside 2xx is closed and thrown as SardineException.
package com.thegrizzlylabs.sardineandroid.impl.handler;

import com.thegrizzlylabs.sardineandroid.impl.SardineException;

import okhttp3.Response;

public abstract class ValidatingResponseHandler<T> implements ResponseHandler<T> {
    protected void validateResponse(Response response) throws SardineException {
        if (!response.isSuccessful()) {
            response.close();
            throw new SardineException("Unexpected response", response.code(), response.message());
        }
    }
}
