/*
 * Stand-in for the maker's Race media engine: told the voice level the engine detects.
 */
package com.taobao.android.librace.platform;

public interface IVoiceListener {

    void onVoice(float level);
}
