/*
 * Settings of one video recording (IMInterface.startShootAndRecording and startVideoRecording).
 */
package com.alibaba.android.dingtalkim.base.parameter;

import java.io.Serializable;

public class VideoRecordParameter implements Serializable {
    private static final long serialVersionUID = 1L;
}
