/*
 * Unchecked exception that carries an integer status code along with its message.
 */
package app.error;

/**
 * 扩展项：自定义状态码的异常类
 */
public class CodedException extends RuntimeException{

    public int code;

    public CodedException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
