/*
 * Watches ICE connection stats events and reports dead media through AliveCallback when the
 * event's "rr" value is above 0.3. onMcsEvent parses the event attribute as JSON and hands off to
 * triggerCallback, which lets at most one callback through per 5-second window on the
 * elapsed-realtime clock.
 */
package taurus;

import android.os.SystemClock;

import com.alibaba.android.mozisdk.utils.DDLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.McsEvent;

import owt.base.McsCode;

public class MediaAliveDetector {
    public static final String TAG = "MediaAliveDetector";
    private static final long DETECT_INTERVAL_MS = 5000L;
    private AliveCallback callback;
    private static final double WEAK_RATE_THRESHOLD = 0.3;

    private long lastTriggerTime;

    public MediaAliveDetector(AliveCallback callback) {
        this.callback = callback;
    }

    public void onMcsEvent(McsEvent event) {
        if (event == null) {
            return;
        }
        if (event.getCode() == McsCode.kMcsIceConnectionStats.getCode()) {
            try {
                JSONObject object = new JSONObject(event.getAttr());
                // optDouble yields NaN when "rr" is absent or not numeric, and NaN > 0.3 is false,
                // so such events never trigger.
                double rr = object.optDouble("rr");
                if (rr > WEAK_RATE_THRESHOLD) {
                    triggerCallback();
                }
            } catch (JSONException e) {
                DDLog.a(TAG, e);
            }
        }
    }

    private void triggerCallback() {
        final long now = SystemClock.elapsedRealtime();
        // lastTriggerTime starts at 0, so the first trigger fires once uptime passes 5000 ms.
        // Triggers at 12000 and 15000 give a gap of 3000, which is not over 5000, so the second is
        // dropped.
        if (now - lastTriggerTime > DETECT_INTERVAL_MS) {
            lastTriggerTime = now;
            if (callback != null) {
                callback.onMediaDead();
            }
        }
    }

    public interface AliveCallback {
        void onMediaDead();
    }
}
