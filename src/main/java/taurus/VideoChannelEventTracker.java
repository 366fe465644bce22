/*
 * Intercepts SDK stats log items and enriches them with client-side render data. For each content
 * entry from the video send or receive module with the stats event type, it looks up the stream by
 * the item's stream index and writes the stream type, the render frame count and the render type
 * into the entry's attributes.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.List;

import org.json.JSONException;
import org.webrtc.mozi.StatsContent;

import owt.base.statistics.ChannelEventInterceptor;
import owt.base.statistics.LogItem;

public class VideoChannelEventTracker implements ChannelEventInterceptor {

    private static final String TAG = "McsVideoChannelEventTracker";

    private static final String RENDER_FRAMES_ATTR = "attr_render_frames_client";
    private static final String RENDER_TYPE_ATTR = "attr_render_type_client";
    private static final String STREAM_TYPE_ATTR = "attr_stream_type_client";

    private static final String VIDEO_SEND_MODULE = "video_send_stream";
    private static final String VIDEO_RECV_MODULE = "video_recv_stream";
    private static final String STATS_EVENT = "stats";

    private final McsStreamManager streamRegistry;

    public VideoChannelEventTracker(McsStreamManager streamRegistry) {
        this.streamRegistry = streamRegistry;
    }

    @Override
    public void onTrackEvent(LogItem logItem) {
        if (logItem == null || streamRegistry == null) {
            return;
        }
        List<StatsContent> contentList = logItem.getContents();
        if (CollectionHelper.isEmpty(contentList)) {
            return;
        }
        // Every matching entry is enriched, not just the first one.
        for (int i = 0; i < contentList.size(); i++) {
            StatsContent content = contentList.get(i);
            if ((VIDEO_SEND_MODULE.equals(content.getModule())
                || VIDEO_RECV_MODULE.equals(content.getModule()))
                && STATS_EVENT.equals(content.getEventType())) {
                // Streams unknown to the registry are skipped and their entries left unchanged.
                McsStream stream = streamRegistry.getStream(logItem.getStreamIndex());
                if (stream != null) {
                    RenderStats data = stream.getMediaStats();
                    try {
                        content.getAttrs().put(STREAM_TYPE_ATTR, stream.getType());
                        // takeFrameCount resets the counter, so if two entries in one item match,
                        // the second gets only frames counted since the first.
                        content.getAttrs().put(RENDER_FRAMES_ATTR, data.takeFrameCount());
                        content.getAttrs().put(RENDER_TYPE_ATTR, data.getRenderType());
                    } catch (JSONException e) {
                        DDLog.d(TAG, "write render data failed: " + e.getMessage());
                    }
                }
            }
        }
    }
}
