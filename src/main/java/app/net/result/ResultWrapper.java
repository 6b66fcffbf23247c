package app.net.result;

/**
 * Wraps a result of type T; a callback typed with it receives the data already unwrapped from the
 * reply (see RequestTypeHelper).
 */
public class ResultWrapper<T> {

    public T data;

    public ResultWrapper(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
