/*
 * Measures one stream's lifecycle and reports it to monitoring. startTracking creates a
 * StreamTracker with naming derived from the stream. setSubscribed, markDecoded and markRendered
 * record timings relative to its creation. stopTracking submits a report only when the stream
 * lived more than 2500 ms, then drops the tracker. Each call reads the volatile tracker field once
 * into a local, so a concurrent stopTracking cannot null it between the check and the use.
 */
package taurus;

import android.os.SystemClock;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class StreamStatsTracker {

    private volatile StreamTracker tracker;

    private final String confId;
    private final String confType;

    public StreamStatsTracker(String conferenceId, String conferenceType) {
        this.confId = conferenceId;
        this.confType = conferenceType;
    }

    public void startTracking(McsStream stream, boolean hasForward) {
        if (stream != null) {
            // The id comes from ParticipantUtils.getParticipantName and the type from
            // getParticipantUid; the stream whose name equals ConfigKeys.vadLogicKey for this
            // conference gets type camera-vad instead.
            String streamId = ParticipantUtils.getParticipantName(stream);
            String streamType = ParticipantUtils.getParticipantUid(stream);
            if (ConfigKeys.vadLogicKey(confId).equals(streamId)) {
                streamType = "camera-vad";
            }
            if (hasForward) {
                // The -mix suffix is added last, so it also applies to camera-vad, giving
                // camera-vad-mix.
                streamType = streamType + "-mix";
            }
            // Replaces any previous tracker without reporting it; only stopTracking triggers a
            // report.
            tracker = new StreamTracker(confId, confType, streamId, streamType);
        }
    }

    public void stopTracking() {
        StreamTracker tracker = this.tracker;
        if (tracker != null) {
            tracker.reportIfLong();
        }
        // Cleared after the report is queued, so events arriving later are ignored until the next
        // startTracking.
        this.tracker = null;
    }

    public void setSubscribed(boolean subscribed) {
        StreamTracker tracker = this.tracker;
        if (tracker != null) {
            tracker.onEvent(subscribed
                ? StreamTracker.EVENT_SUBSCRIBED
                : StreamTracker.EVENT_UNSUBSCRIBED);
        }
    }

    public void markDecoded() {
        StreamTracker tracker = this.tracker;
        if (tracker != null) {
            tracker.onEvent(StreamTracker.EVENT_DECODED);
        }
    }

    public void markRendered() {
        StreamTracker tracker = this.tracker;
        if (tracker != null) {
            tracker.onEvent(StreamTracker.EVENT_RENDERED);
        }
    }

    /* package */ static class StreamTracker implements Runnable {

        private static final String TAG = "StreamTracker";

        private static final String MONITOR_MODULE = "mcs_android";
        private static final String MONITOR_POINT = "mcs_stream";

        private static final String KEY_CONF_ID = "conf_id";
        private static final String KEY_CONF_TYPE = "conf_type";
        private static final String KEY_STREAM_ID = "stream_id";
        private static final String KEY_STREAM_TYPE = "stream_type";

        private static final String KEY_IS_SUBSCRIBED = "is_subscribed";
        private static final String KEY_IS_DECODED = "is_decoded";
        private static final String KEY_IS_RENDERED = "is_rendered";

        private static final String KEY_SUB_ELAPSED = "sub_elapsed";
        private static final String KEY_DECODE_FIRST_ELAPSED = "decode_first_elapsed";
        private static final String KEY_RENDER_FIRST_ELAPSED = "render_first_elapsed";

        private static final String KEY_LIFE_TIME = "life_time";

        /**
         * Event codes used only inside onEvent; unknown codes fall through the switch unrecorded.
         */
        private static final int EVENT_SUBSCRIBED = 1;
        private static final int EVENT_UNSUBSCRIBED = 2;
        private static final int EVENT_DECODED = 3;
        private static final int EVENT_RENDERED = 4;

        private final String confId;
        private final String confType;
        private final String streamId;
        private final String streamType;

        private final AtomicBoolean subscribed = new AtomicBoolean();
        private final AtomicLong decodeFrameCount = new AtomicLong();
        private final AtomicLong renderFrameCount = new AtomicLong();

        /**
         * All elapsed values are milliseconds measured against initTime on the monotonic
         * elapsedRealtime clock.
         */
        private final long initTime;
        private long lifeTime;
        private long subscribeElapsed;
        private long firstDecodeElapsed;
        private long firstRenderElapsed;

        public StreamTracker(String confId, String confType, String streamId, String streamType) {
            this.confId = confId;
            this.confType = confType;
            this.streamId = streamId;
            this.streamType = streamType;
            this.initTime = SystemClock.elapsedRealtime();
        }

        /**
         * Runs on a background thread via BackgroundRunner; reports flags as 1.0 or 0.0 and the
         * timings as raw milliseconds, which stay 0 for events that never happened.
         */
        @Override
        public void run() {
            DDLog.d(TAG, "[StreamTracker], " + this);
            DimensionValueSet dimension = DimensionValueSet.create();
            dimension.setValue(KEY_CONF_ID, confId);
            dimension.setValue(KEY_CONF_TYPE, confType);
            dimension.setValue(KEY_STREAM_ID, streamId);
            dimension.setValue(KEY_STREAM_TYPE, streamType);

            MeasureValueSet measure = MeasureValueSet.create();
            measure.setValue(KEY_IS_SUBSCRIBED, subscribed.get() ? 1.0 : 0.0);
            measure.setValue(KEY_IS_DECODED, decodeFrameCount.get() > 0 ? 1.0 : 0.0);
            measure.setValue(KEY_IS_RENDERED, renderFrameCount.get() > 0 ? 1.0 : 0.0);
            measure.setValue(KEY_SUB_ELAPSED, subscribeElapsed);
            measure.setValue(KEY_DECODE_FIRST_ELAPSED, firstDecodeElapsed);
            measure.setValue(KEY_RENDER_FIRST_ELAPSED, firstRenderElapsed);
            measure.setValue(KEY_LIFE_TIME, lifeTime);

            StatTracker.commit(MONITOR_MODULE, MONITOR_POINT, dimension, measure);
        }

        private void onEvent(int event) {
            switch (event) {
                case EVENT_SUBSCRIBED:
                    subscribed.set(true);
                    // Both subscribe and unsubscribe overwrite subscribeElapsed, so the report
                    // holds the time of the last change. For example, subscribed at 300 ms and
                    // unsubscribed at 4000 ms reports 4000 with is_subscribed 0.
                    subscribeElapsed = SystemClock.elapsedRealtime() - initTime;
                    break;
                case EVENT_UNSUBSCRIBED:
                    subscribed.set(false);
                    subscribeElapsed = SystemClock.elapsedRealtime() - initTime;
                    break;
                case EVENT_DECODED:
                    // incrementAndGet returns 1 exactly once, so only the first decoded frame's
                    // time is kept even under concurrent calls.
                    if (decodeFrameCount.incrementAndGet() == 1) {
                        firstDecodeElapsed = SystemClock.elapsedRealtime() - initTime;
                    }
                    break;
                case EVENT_RENDERED:
                    if (renderFrameCount.incrementAndGet() == 1) {
                        firstRenderElapsed = SystemClock.elapsedRealtime() - initTime;
                    }
                    break;
            }
        }

        // only streams that lived longer than 2.5s are reported
        private void reportIfLong() {
            long life = SystemClock.elapsedRealtime() - initTime;
            // For example, a tracker stopped 2000 ms after creation is dropped silently, while one
            // stopped at 2600 ms reports a life_time of 2600.
            if (life <= 2500) {
                return;
            }
            // lifeTime is set before the task is queued, so run sees it when building the
            // measures.
            lifeTime = life;
            ThreadDispatcher.runInBackground(this);
        }

        @Override
        public String toString() {
            return "StateTracker{" +
                "confId='" + confId + '\'' +
                ", confType='" + confType + '\'' +
                ", streamId='" + streamId + '\'' +
                ", streamType='" + streamType + '\'' +
                ", subscribeSuccess=" + subscribed.get() +
                ", decodeFrameCount=" + decodeFrameCount.get() +
                ", renderFrameCount=" + renderFrameCount.get() +
                ", initTime=" + initTime +
                ", lifeTime=" + lifeTime +
                ", subscribeElapsedTime=" + subscribeElapsed +
                ", firstDecodeElapsedTime=" + firstDecodeElapsed +
                ", firstRenderElapsedTime=" + firstRenderElapsed +
                '}';
        }
    }
}
