package app.error2;

import java.io.IOException;

/**
 * The error a request callback receives: a code and a message. A CodedException keeps its own code
 * and message, an IOException (no connection, timeout) becomes NETWORK_ERROR, anything else
 * UNKNOWN_ERROR.
 */
public class ApiError extends Exception {

  public static final int UNKNOWN_ERROR = 1000;

  public static final int NETWORK_ERROR = 1002;

  public int code;

  public ApiError(Throwable cause, int code) {
    super(cause == null ? null : cause.getMessage(), cause);
    this.code = code;
  }

  public ApiError(int code, String message) {
    super(message);
    this.code = code;
  }

  public static ApiError from(Throwable error) {
    if (error instanceof ApiError) {
      return (ApiError) error;
    }
    if (error instanceof CodedException) {
      return new ApiError(((CodedException) error).getCode(), error.getMessage());
    }
    if (error instanceof IOException) {
      return new ApiError(error, NETWORK_ERROR);
    }
    return new ApiError(error, UNKNOWN_ERROR);
  }

  public int getCode() {
    return code;
  }

  @Override
  public String toString() {
    return "ApiError{code=" + code + ", message=" + getMessage() + "}";
  }
}
