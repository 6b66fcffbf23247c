package app.net.request;

/**
 * The reply the server sends to a request: a code (0 = done), a message and the data R.
 */
public class BaseRequest<R> {

    public int code;

    public String message;

    public R data;

    public boolean isOk() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public R getData() {
        return data;
    }
}
