/*
 * Failure of the video kit's media player while preparing or playing a source.
 */
package com.alibaba.android.dingtalk.videokit.base.sdk;

public class IjkMediaException extends Exception {

    public IjkMediaException(String message) {
        super(message);
    }
}
