/*
 * Builds a form POST, sends it asynchronously and reports the outcome to a TypeCallback. execute
 * fires onStart, joins the base URL and path, enqueues the call and parses the reply with Gson
 * into a BaseRequest. It then turns that reply into onSuccess or onError, followed by onFinish.
 * Every callback goes through deliver, which picks the thread from the mainThread flag.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import app.error2.ApiError;
import app.net.callback.RequestTypeHelper;
import app.net.callback.TypeCallback;
import app.net.request.BaseRequest;
import app.remote.RemoteService;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends a form POST to RemoteService's base URL + path through OkHttp and hands the reply to a
 * TypeCallback. The reply is a JSON BaseRequest: code 0 gives onSuccess(data), any other code
 * onError with that code and message; HTTP and connection failures give onError too. onStart
 * comes first and onFinish last.
 */
public final class HttpClient {

    /**
     * One Gson is shared by every request.
     */
    private static final Gson GSON = new Gson();

    private HttpClient() {
    }

    public static PostRequest request(String path) {
        return new PostRequest(path);
    }

    public static final class PostRequest {

        private final String path;

        /**
         * Keeps the order in which fields were added; adding a key again replaces its value in
         * place.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        /**
         * true: the callback runs on the main thread; false: on the thread the reply arrives on.
         */
        private boolean mainThread = true;

        PostRequest(String path) {
            this.path = path;
        }

        public PostRequest param(String key, String value) {
            params.put(key, value);
            return this;
        }

        public PostRequest setFlag(boolean mainThread) {
            this.mainThread = mainThread;
            return this;
        }

        public <T> Call execute(TypeCallback<T> callback) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field rather than left out.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            // onStart comes before the address check, so the failure below still pairs it with
            // onFinish.
            deliver(callback::onStart);
            String baseUrl = RemoteService.getBaseUrl();
            // Trailing slashes of the base are cut and the path is appended as is: a base ending
            // in "/api//" and the path "/notes" give "/api/notes".
            HttpUrl url = baseUrl == null ? null : HttpUrl.parse(baseUrl.replaceAll("/+$", "") + path);
            if (url == null) {
                deliver(() -> {
                    callback.onError(new ApiError(ApiError.NETWORK_ERROR, "No server address: " + baseUrl));
                    callback.onFinish();
                });
                // No call exists here, so the caller gets null and has nothing to cancel.
                return null;
            }
            Request request = new Request.Builder().url(url).post(body.build()).build();
            Call call = RemoteService.getClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(() -> {
                        callback.onError(ApiError.from(e));
                        callback.onFinish();
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Object data = null;
                    ApiError error = null;
                    try (ResponseBody responseBody = response.body()) {
                        String text = responseBody == null ? "" : responseBody.string();
                        // The reply type is derived from the callback through RequestTypeHelper.
                        Type type = new RequestTypeHelper<BaseRequest<T>, T>(callback).resolveResultType();
                        BaseRequest<?> reply = null;
                        try {
                            reply = GSON.fromJson(text, type);
                        } catch (RuntimeException parseError) {
                            // Malformed JSON becomes a null reply instead of an exception, and
                            // Gson also yields null for an empty body.
                            reply = null;
                        }
                        if (!response.isSuccessful()) {
                            // For an HTTP error, a readable reply's nonzero code and its message
                            // win over the status. A 500 carrying code 1002 reports 1002, while a
                            // 404 with an HTML page reports 404 and the status text.
                            error = new ApiError(reply != null && reply.getCode() != 0 ? reply.getCode() : response.code(),
                                    reply != null && reply.getMessage() != null ? reply.getMessage() : response.message());
                        } else if (reply == null) {
                            error = new ApiError(ApiError.UNKNOWN_ERROR, "Unreadable reply: " + text);
                        } else if (!reply.isOk()) {
                            // A readable reply that isOk rejects keeps its own code and message.
                            error = new ApiError(reply.getCode(), reply.getMessage());
                        } else {
                            data = reply.getData();
                        }
                    } catch (IOException e) {
                        error = ApiError.from(e);
                    }
                    final Object result = data;
                    final ApiError failure = error;
                    deliver(() -> {
                        if (failure != null) {
                            callback.onError(failure);
                        } else {
                            try {
                                // The cast is unchecked. An exception thrown from onSuccess,
                                // including one from a mismatched type, is reported through
                                // onError, and onFinish still follows.
                                @SuppressWarnings("unchecked") T value = (T) result;
                                callback.onSuccess(value);
                            } catch (Throwable t) {
                                callback.onError(ApiError.from(t));
                            }
                        }
                        callback.onFinish();
                    });
                }
            });
            // Cancelling the returned call makes OkHttp report onFailure, which ends in onError
            // and onFinish.
            return call;
        }

        private void deliver(Runnable action) {
            // Posts to the main looper only when the flag asks for it and the caller is not
            // already there. Otherwise the action runs at once, so a main-thread caller gets
            // onStart before execute returns.
            if (mainThread && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(action);
            } else {
                action.run();
            }
        }
    }
}
