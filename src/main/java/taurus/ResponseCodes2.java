/*
 * Shared int codes: -1 as the unknown or invalid marker, HTTP-style status codes, a four-step load
 * state and result codes. RESULT_CANCELED is -1, which is the value of Activity.RESULT_OK on
 * Android, so these must not be mixed with activity result values.
 */
package taurus;

public class ResponseCodes2 {

    public static final int ERROR_UNKNOWN = -1;

    /**
     * 来自于服务器响应的http码
     */
    public static final int HTTP_OK = 200;
    public static final int HTTP_NOT_MODIFIED = 304;

    public static final int CODE_INVALID = -1;
    /**
     * 100, 200, 300 and 400 are where the HTTP informational, success, redirect and client-error
     * ranges begin.
     */
    public static final int CODE_CONTINUE = 100;
    public static final int CODE_MULTIPLE_CHOICES = 300;
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_BAD_REQUEST = 400;

    /**
     * Load progress in order: none (0), loading (1), ready (2), error (3).
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_ERROR = 3;

    /*－－－－－－－－－－－－－－－－－－－－
        用于表示resultCode
     --------------------------------------*/
    public static final int RESULT_CANCELED = -1;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 1;
}
