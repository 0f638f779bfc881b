/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import java.nio.charset.StandardCharsets;

/**
 * A reply sent as it is, outside the envelope: stored files and the bank-card lookup.
 */
final class Raw {

    final int status;
    final String contentType;
    final byte[] body;
    /** The envelope's code, for the request log; null for replies outside the envelope. */
    String code;

    Raw(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Raw json(String json) {
        return new Raw(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
