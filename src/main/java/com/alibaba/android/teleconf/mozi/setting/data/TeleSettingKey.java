/*
 * Names the meeting settings (layout, beauty, noise/music mode, danmaku, mirror, recording...)
 * that the session and global setting providers hand out and that listeners are told about.
 */
package com.alibaba.android.teleconf.mozi.setting.data;

public enum TeleSettingKey {
    PageLayoutMode,
    FaceBeauty,
    EnhanceNoiseMusicMode,
    SpeakerModeVad,
    ChatDanmaku,
    VideoMirror,
    HideNotJoinedMember,
    DevTools,
    CloudRecordLayout,
    ShowApplySpeak,
    ForbidAudioTalkSendBusy,
    CloudRecordAutoStart,
    AutoHideConfControl
}
