/*
 * Static entry point that turns any Throwable into an ApiError by delegating to ApiError.from.
 */
package app.error2;

public final class ErrorMapper {

  public static ApiError map(Throwable error) {
    return ApiError.from(error);
  }
}
