/*
 * Turns a "message:code" string into an OwtError with a numeric code, so "busy:42" gives code 42
 * and message "busy". Empty input, extra colons or a non-integer code give a message-only error.
 */
package taurus;

import owt.base.OwtError;
import owt.base.utils.StringUtils;

public class OwtErrorParser {

    public static OwtError parseError(String errorMsg) {
        if (StringUtils.isEmpty(errorMsg)) {
            return new OwtError(errorMsg);
        }

        String[] segments = errorMsg.split(":");
        if (segments == null || segments.length != 2) {
            return new OwtError(errorMsg);
        }

        try {
            int errorCode = Integer.parseInt(segments[1]);
            return new OwtError(errorCode, segments[0]);
        } catch (Throwable t) {
            return new OwtError(errorMsg);
        }

    }
}
