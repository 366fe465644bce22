/*
 * Constants of the long-link protocol: the status codes that responses carry.
 */
package com.selrovel.protocol.core;

public interface Constants {

    enum Status {
        OK(200),
        PARTIAL(206),
        BAD_REQUEST(400),
        REQUEST_TIMEOUT(408),
        ILLEGAL_SYNC_STATE(409),
        INTERNAL_SERVER_ERROR(500),
        TRY_LATER(503),
        NETWORK_BROKEN(-1),
        UNKNOWN(-2);

        public final int code;

        Status(int code) {
            this.code = code;
        }

        public static Status valueOf(int code) {
            for (Status status : values()) {
                if (status.code == code) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }
}
