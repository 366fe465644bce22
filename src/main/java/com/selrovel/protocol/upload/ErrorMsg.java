/*
 * Error states of a file upload over the long link: each EStatus carries a numeric code and a
 * readable reason, reported to upload listeners and legacy callbacks.
 */
package com.selrovel.protocol.upload;

public class ErrorMsg {

    /** One upload error: its code and reason. */
    public static final class EStatus {
        private final int code;
        private final String reason;

        EStatus(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        public int code() {
            return code;
        }

        public String reason() {
            return reason;
        }

        @Override
        public String toString() {
            return "EStatus{code=" + code + ", reason=" + reason + "}";
        }
    }

    public static final EStatus UNKNOWN_ERROR = new EStatus(1000, "unknown error");
    public static final EStatus UPLOAD_PARAMETER_EMPTY = new EStatus(1001, "upload parameter is empty");
    public static final EStatus FILE_NOT_FOUND = new EStatus(1002, "file not found");
    public static final EStatus FILE_READ_ERROR = new EStatus(1003, "file read error");
    public static final EStatus CLIENT_INTERRUPT = new EStatus(1004, "upload interrupted by client");
    public static final EStatus UPLOAD_CANCEL = new EStatus(1005, "upload canceled");
    public static final EStatus NETWORK_ERROR = new EStatus(1006, "network error");
}
