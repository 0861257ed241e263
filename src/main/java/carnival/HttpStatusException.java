/*
 * Carries the HTTP status code of a failed call alongside its reason message.
 */
package carnival;

import java.io.IOException;

public final class HttpStatusException extends IOException {
  public final int statusCode;

  public HttpStatusException(int statusCode, String message) {
    super(message);
    this.statusCode = statusCode;
  }
}
