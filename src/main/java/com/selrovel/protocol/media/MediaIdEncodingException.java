/*
 * Thrown when a string is not a media id, or a media id cannot be turned into a string or URL.
 */
package com.selrovel.protocol.media;

public class MediaIdEncodingException extends Exception {

    public MediaIdEncodingException(String message) {
        super(message);
    }
}
