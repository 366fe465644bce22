/*
 * UI settings for the video shooting and recording page (IMInterface.startShootAndRecording).
 */
package com.alibaba.android.dingtalkim.base.parameter;

import java.io.Serializable;

public class TaopaiUIParameter implements Serializable {
    private static final long serialVersionUID = 1L;
}
