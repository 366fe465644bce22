/*
 * Stand-in for the maker's video SDK publishing API: why a publication failed, with the uploader's
 * error code.
 */
package com.taobao.taopai.api.publish;

public class PublicationException extends Exception {

    private final String code;

    public PublicationException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
