/*
 * One real-time speech recognition (or translation) result: the recognised text.
 */
package com.alibaba.android.dingtalkbase.translate.obj;

import java.io.Serializable;

public class RealTimeSpeechResultObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String text;
}
