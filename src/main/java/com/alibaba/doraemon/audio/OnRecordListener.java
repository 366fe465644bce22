/*
 * Told how a recording goes: it started into a file, sampled levels arrived, it completed (file,
 * levels, duration in ms) or failed.
 */
package com.alibaba.doraemon.audio;

import java.util.List;

public interface OnRecordListener {

    void onRecordStart(String path);

    void notifySampleResult(long duration, List<Integer> levels);

    void onRecordCompleted(String path, List<Integer> levels, long duration);

    void onRecordErrorListener(int errorCode, String errorMessage);
}
