/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

/**
 * A refused request: answered in the envelope with this code and message and no data. The app
 * (HttpApiManager.handleDataResult) fails every code other than "0000" with an AppException that
 * carries the code and msg, and screens toast the msg. Two codes are special in the app:
 * LoginActivity shows its own text for F003, and ResultInterceptor replaces the data with "" for
 * F001, F002 and F071, which no object type can be read from, so the caller gets a parse error
 * with no message. Those codes are therefore kept for the session (no valid token), where the
 * data does not matter, and request errors use codes whose message reaches the screen.
 */
final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** No token, or a token this server did not give out (or a user that is gone). */
    static final String NOT_LOGGED_IN = "F001";
    /** A wrong or stale SMS code, or a wrong password or proof. */
    static final String WRONG_CODE = "F003";
    /** A required field is missing or a value is not allowed. */
    static final String BAD_REQUEST = "F004";
    /** The id names nothing this server holds (or nothing of this user's). */
    static final String NOT_FOUND = "F005";

    final String code;

    ApiError(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
