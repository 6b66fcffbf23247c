/*
 * IOException that carries an HTTP status code and reason phrase and appends both to its message.
 */
package net.lorvalio;

import java.io.IOException;
import java.util.Locale;

public class HttpStatusException extends IOException {
    private static final long serialVersionUID = -3900043433469104564L;
    public final int statusCode;
    public String reasonPhrase;

    public HttpStatusException(String detailMessage, int statusCode, String reasonPhrase) {
        super(detailMessage);
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    public String getReasonPhrase() {
        return this.reasonPhrase;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    @Override
    public String getMessage() {
        // Detail "Upload failed" with 404 and "Not Found" gives "Upload failed (404 Not Found)";
        // Locale.US keeps the status in ASCII digits whatever the device locale.
        return String.format(Locale.US, "%s (%d %s)", new Object[]{super.getMessage(), this.getStatusCode(), this.getReasonPhrase()});
    }
}
