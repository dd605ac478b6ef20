/*
 * Holds an integer error code and a text message for one failure; both fields are public and
 * final.
 */
package app.consent;

/**
 * Error during consent gathering.
 *
 */
public class ConsentError {

  public final int errorCode;

  public final String message;

  public ConsentError(int errorCode, String message) {
    this.errorCode = errorCode;
    this.message = message;
  }

  public String getMessage() {
    return this.message;
  }
}
