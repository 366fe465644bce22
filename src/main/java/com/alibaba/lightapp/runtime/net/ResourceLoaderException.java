/* Thrown when a resource loader cannot be made for a URL (for example one that is no web URL). */
package com.alibaba.lightapp.runtime.net;

public class ResourceLoaderException extends Exception {
    public ResourceLoaderException(String message) {
        super(message);
    }
}
