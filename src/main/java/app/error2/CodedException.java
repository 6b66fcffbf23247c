/*
 * Unchecked exception that carries an integer code; getMessage returns the stored message field,
 * which the constructor also hands to the superclass.
 */
package app.error2;

public class CodedException extends RuntimeException {

  public int code;

  public String message;

  public CodedException(int code, String message) {
    super(message);
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  @Override
  public String getMessage() {
    return message;
  }
}
