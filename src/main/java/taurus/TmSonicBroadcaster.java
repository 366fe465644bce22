/*
 * The sonic broadcaster of the tmsonic native library: each segment plays the code once through
 * the native broadcaster, whose end (NativeLib's pause callback) counts the segment done, and a
 * native error ends the playback. The pause between segments and the length of one segment come
 * from the native library; stopping releases the native broadcaster.
 */
package taurus;

import android.content.Context;

import com.dingtalk.sonic.EngineConfigure;
import com.dingtalk.sonic.SonicBroadcaster;
import com.dingtalk.sonic.tmsonic.NativeLib;

public class TmSonicBroadcaster extends SonicBroadcaster {

    private final EngineConfigure configure;
    private boolean created;

    public TmSonicBroadcaster(Context context, EngineConfigure configure) {
        super(context);
        this.configure = configure;
    }

    @Override
    public EngineConfigure getConfigure() {
        return configure;
    }

    @Override
    protected int toSamples(long durationMs) {
        // One segment is the code with its trailing pause; a duration plays at least once.
        long segmentMs = NativeLib.getInstance().getDurationWithInterval();
        if (segmentMs <= 0) {
            return 1;
        }
        return (int) Math.max(1, durationMs / segmentMs);
    }

    @Override
    protected void playSegment(String text) {
        if (!created) {
            NativeLib.setBroadcastListener(new NativeLib.BroadcastCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(int code, String msg) {
                    TmSonicBroadcaster.this.onError(code, msg);
                }

                @Override
                public void onStop() {
                    onSegmentDone();
                }
            });
            NativeLib.getInstance().createBroadcaster();
            created = true;
        }
        NativeLib.getInstance().broadcastToken(text, 1);
    }

    @Override
    protected void onStopped() {
        if (created) {
            created = false;
            NativeLib.getInstance().releaseBroadcaster();
            NativeLib.setBroadcastListener(null);
        }
    }

    @Override
    protected long getIntervalMs() {
        return NativeLib.getInstance().getRepeatInterval();
    }
}
