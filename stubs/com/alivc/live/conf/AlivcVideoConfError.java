/*
 * Stand-in for the maker's video conference media SDK: an error the engine reports.
 */
package com.alivc.live.conf;

public class AlivcVideoConfError {

    private final int code;
    private final String message;

    public AlivcVideoConfError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ":" + message;
    }
}
