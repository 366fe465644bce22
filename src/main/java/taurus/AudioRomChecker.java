/*
 * Whether the phone runs a ROM whose own audio stack is known to fail recording (MIUI): then the
 * conference offers a ROM update when recording fails (AudioDeviceEventHandler) and tags its end
 * report with it (ConfReporter "audio_error_rom").
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

public final class AudioRomChecker {

    private AudioRomChecker() {
    }

    /** A session on such a ROM; false without a session. */
    public static boolean isAudioErrorRom(IConfSession session) {
        return session != null && RomUtils2.isXiaomi();
    }
}
