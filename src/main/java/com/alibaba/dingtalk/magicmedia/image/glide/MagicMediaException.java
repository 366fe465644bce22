/*
 * Failure of an image download, handed to Glide's load-failed callback: the request's error code
 * (an HTTP status, or a negative local code such as -2 for a failed request and -9 for a failed
 * read) and its message.
 */
package com.alibaba.dingtalk.magicmedia.image.glide;

public class MagicMediaException extends Exception {

    private final int errCode;
    private final String errMsg;

    public MagicMediaException(int errCode, String errMsg) {
        super(errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
