/*
 * Outcome of a beacon check-in face photo as the page receives it (DetectResult.photoStatus): 1 a
 * photo was taken, 0 it failed, and the check-in popup could not be shown (4: no usable activity,
 * 5: a more important popup is showing). 2 (cancelled) and 3 come from the face module itself.
 */
package com.alibaba.dingtalk.facebox.enumerate;

public enum EnumBlePhotoStatus {
    FACE_POSE_FAIL(0),
    FACE_POSE_SUCCESS(1),
    FACE_POPUP_WINDOW_SHOW_FAIL_INVALID_ACTIVITY(4),
    FACE_POPUP_WINDOW_SHOW_FAIL_LOW_PRIORITY(5);

    private final int value;

    EnumBlePhotoStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
