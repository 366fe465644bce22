/*
 * Collects video codec telemetry: encoder and decoder events, software fallbacks signalled as
 * conference events, and per-stream video send statistics. start registers this object with
 * CodecMonitorHelper, so codec events arrive through encoderEvent and decoderEvent. Each of those
 * events is committed at once with the CPU hardware name and user id. While running, onTrackEvent
 * feeds video_send_stream stats into one VideoEncodeStateRecorder per stream index. stop
 * unregisters, flushes every reporter and clears them, and a conference error also calls stop.
 */
package taurus;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.webrtc.mozi.CodecMonitorHelper;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.McsEvent;
import org.webrtc.mozi.StatsContent;

import owt.base.McsCode;
import owt.base.log.OwtLog;
import owt.base.statistics.ChannelEventInterceptor;
import owt.base.statistics.LogItem;
import owt.base.utils.CollectionUtils;
import owt.base.utils.StatisticUtils;
import owt.base.utils.ThreadUtils;
import owt.conference.api.OwtClientInterface;

public class VideoCodecMonitor implements CodecMonitorHelper.CodecMonitor, ChannelEventInterceptor, OwtClientInterface.ConferenceListener {

    private static final String TAG = "VideoCodecMonitor";

    private static final String PLATFORM = "mcs_android";
    private static final String MODULE = "mcs_video_codec";

    // dimensions
    private static final String KEY_CONF_ID = "conf_id";
    private static final String KEY_CPU_HARDWARE = "cpu_hardware";
    private static final String KEY_CODEC_TYPE = "codec_type";
    private static final String KEY_CODEC_EVENT = "codec_event";
    private static final String KEY_CODEC_FORMAT = "codec_format";
    private static final String KEY_CODEC_CAUSE = "codec_cause";

    // measurements
    private static final String KEY_CODER_IS_HW = "coder_is_hw";
    private static final String KEY_CODER_IS_SW = "coder_is_sw";

    private static final String EVENT_STATS = "stats";
    private static final String MODULE_VIDEO_SEND = "video_send_stream";

    private final ConferenceClient conference;

    /**
     * Gates onTrackEvent. start sets it and stop clears it, and it is rechecked inside the loop so
     * a stop partway through ends the processing.
     */
    private volatile boolean running = false;

    /**
     * Static and shared by all instances; until the background lookup finishes, reports carry null
     * for cpu_hardware.
     */
    private static volatile String cpuHardware;

    private final Map<String, VideoEncodeStateRecorder> streams = new ConcurrentHashMap<>();

    public VideoCodecMonitor(ConferenceClient conferenceClient) {
        conference = conferenceClient;
        if (cpuHardware == null) {
            // Only a constructor that still sees null starts the lookup, which is handed to
            // ThreadUtils.execute instead of running on the caller's thread.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    cpuHardware = HardwareInfo.HARDWARE;
                    Logging.d(TAG, "[VideoCodecMonitor], cpu hardware: " + cpuHardware);
                }
            });
        }
    }

    public void start() {
        running = true;
        Logging.d(TAG, "[VideoCodecMonitor], start monitor");
        CodecMonitorHelper.set(this);
    }

    public void stop() {
        running = false;
        Logging.d(TAG, "[VideoCodecMonitor], stop monitor");
        // Unregistered before the flush, so no new codec events arrive through the helper while
        // the reporters are drained.
        CodecMonitorHelper.set(null);
        Stream3.of(streams.values()).forEach(new Consumer<VideoEncodeStateRecorder>() {
            @Override
            public void accept(VideoEncodeStateRecorder statsReporter) {
                // Each reporter reports on its own; a failure is logged and the remaining
                // reporters still report.
                try {
                    statsReporter.report();
                } catch (Throwable throwable) {
                    Logging.e(TAG, "[VideoCodecMonitor], submit failed", throwable);
                }
            }
        });
        // Cleared after the flush, so the next start begins with new reporters.
        streams.clear();
    }

    @Override
    public void encoderEvent(String codecEvent, String codecFormat, String codecCause) {
        OwtLog.i(TAG, "[VideoCodecMonitor], encoderEvent: " + codecEvent + ", " + codecFormat + ", " + codecCause);
        report("Encoder", codecEvent, codecFormat, codecCause);
    }

    @Override
    public void decoderEvent(String codecEvent, String codecFormat, String codecCause) {
        OwtLog.i(TAG, "[VideoCodecMonitor], decoderEvent: " + codecEvent + ", " + codecFormat + ", " + codecCause);
        report("Decoder", codecEvent, codecFormat, codecCause);
    }

    private void report(String codecType, String codecEvent, String codecFormat, String codecCause) {
        DimensionValueSet dimensions = DimensionValueSet.create();
        dimensions.setValue(KEY_CONF_ID, conference.getUserId());
        dimensions.setValue(KEY_CPU_HARDWARE, cpuHardware);
        dimensions.setValue(KEY_CODEC_TYPE, codecType);
        dimensions.setValue(KEY_CODEC_EVENT, codecEvent);
        dimensions.setValue(KEY_CODEC_FORMAT, codecFormat);
        dimensions.setValue(KEY_CODEC_CAUSE, codecCause);

        MeasureValueSet measures = MeasureValueSet.create();
        // Example: codecFormat "hw" gives coder_is_hw 1.0 and coder_is_sw 0.0; any other format,
        // null included, gives 0 for both.
        measures.setValue(KEY_CODER_IS_HW, "hw".equals(codecFormat) ? 1.0 : 0.0);
        measures.setValue(KEY_CODER_IS_SW, "sw".equals(codecFormat) ? 1.0 : 0.0);

        StatisticUtils.commit(PLATFORM, MODULE, dimensions, measures);
    }

    @Override
    public void onConferenceEvent(McsEvent event) {
        if (event == null) {
            return;
        }
        // Fallbacks are raised again through CodecMonitorHelper with event runtime, format sw and
        // a fallback cause, instead of being committed here directly.
        if (event.getCode() == McsCode.kMcsVideoEncodeFallbackSW.getCode()) {
            CodecMonitorHelper.encoderEvent("runtime", "sw", "encode fallback");
        } else if (event.getCode() == McsCode.kMcsVideoDecodeFallbackSW.getCode()) {
            CodecMonitorHelper.decoderEvent("runtime", "sw", "decode fallback");
        }
    }

    @Override
    public void onTrackEvent(LogItem item) {
        if (item == null) {
            return;
        }
        if (!running) {
            return;
        }

        List<StatsContent> contents = item.getContents();
        if (CollectionUtils.isEmpty(contents)) {
            return;
        }

        for (int i = 0, size = contents.size(); i < size; i++) {
            if (!running) {
                Logging.d(TAG, "[VideoCodecMonitor], monitor not start");
                break;
            }
            StatsContent content = contents.get(i);
            // Only the first matching video_send_stream stats content in a log item is used; the
            // loop breaks after it.
            if (MODULE_VIDEO_SEND.equals(content.getModule()) && EVENT_STATS.equals(content.getEventType())) {
                VideoEncodeStateRecorder reporter = streams.get(item.getStreamIndex());
                // A reporter is created on the first stats for a stream index and keeps adding
                // stats until stop.
                if (reporter == null) {
                    reporter = new VideoEncodeStateRecorder(conference.getUserId(), item.getStreamIndex(), item.getStreamType(), cpuHardware);
                    streams.put(item.getStreamIndex(), reporter);
                }
                reporter.addStats(content);
                break;
            }
        }
    }

    @Override
    public void onHeartbeatAlive() {

    }

    @Override
    public void onHeartbeatTimeout() {

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onStreamAdded(RemoteStreamApi stream) {

    }

    @Override
    public void onMessageReceived(String sender, String recipient, String message) {

    }

    @Override
    public void onServerDisconnected(McsCode errorCode) {
        // Any conference error ends monitoring and flushes the collected send stats.
        stop();
    }

    @Override
    public void onErrorWithDetails(McsCode errorCode, List<String> causes) {

    }

    @Override
    public void onStatsUpdate(StreamController singleUser) {

    }
}
