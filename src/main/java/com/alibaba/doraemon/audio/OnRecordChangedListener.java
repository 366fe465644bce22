/*
 * A record listener that is also told when the recording is paused (with the duration so far) and
 * resumed.
 */
package com.alibaba.doraemon.audio;

public interface OnRecordChangedListener extends OnRecordListener {

    void onRecordPause(long duration);

    void onRecordResume();
}
