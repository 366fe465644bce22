/*
 * When the audio device switches: never, when the recorder callback reports it, or on the recorder
 * callback or the audio level.
 */
package com.alibaba.android.mozisdk.mozi.client;

public enum AudioSwitchStrategy {
    Never,
    SwitchWithRecCallback,
    SwitchWithRecCallbackOrLevel
}
