/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

/**
 * A refused request: answered in the envelope with this code and message and no data. The codes
 * are the ones the app treats specially: HttpApiManager.ResultInterceptor empties the data for
 * F001, F002 and F071, and LoginActivity shows its own text for F003.
 */
final class ApiError extends RuntimeException {

    /** No token, or a token this server did not give out. */
    static final String NOT_LOGGED_IN = "F001";
    /** A required field is missing or has a wrong value. */
    static final String BAD_REQUEST = "F002";
    /** A wrong or stale SMS code, or a wrong password or proof. */
    static final String WRONG_CODE = "F003";
    /** The id names nothing this server holds. */
    static final String NOT_FOUND = "F071";

    final String code;

    ApiError(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
