/*
 * Wraps an OWT IStream and adds a width and height with resize listeners, change listeners, render
 * stats and a stats tracker slot. Queries such as id, type and track presence return empty or
 * false values when there is no stream. The mirror and attach/detach methods pass straight through
 * to the stream. setSize notifies resolution listeners only when the size really changes, and
 * notifyListeners fires the separate StreamListener list on demand.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.mozi.VideoSink;

import owt.base.Stream;
import owt.base.api.IStream;

public class McsStream implements Stream2 {
    /**
     * AudioMuteController uses CAMERA_TYPE and SCREEN_CAST_TYPE as the stream keys when it checks
     * and mutes audio tracks.
     */
    public static final String CAMERA_TYPE = "camera";
    public static final String SCREEN_CAST_TYPE = "screen-cast";
    public static final String DOC_TYPE = "doc";
    public static final String MIXED_TYPE = "mixed";
    public static final String OTHER_TYPE = "other";
    private static final String TAG = "McsStream";
    /**
     * setMirror, isMirror, attachVideo and detachVideo use this without a null check, so they need
     * a non-null stream.
     */
    protected IStream stream;
    /**
     * Width and height are 0 until setSize is first called.
     */
    private int width;
    private int height;
    private StreamStatsTracker videoProcessor;

    /**
     * Both listener lists refuse null and duplicate entries, and they are copy-on-write so they
     * can be changed while being iterated.
     */
    private List<StreamListener> streamListeners = new CopyOnWriteArrayList<>();
    private List<ResolutionListener> sizeObservers = new CopyOnWriteArrayList<>();
    private RenderStats mediaStats = new RenderStats();

    /**
     * @param stream Non-null
     */
    public McsStream(IStream stream) {
        this.stream = stream;
    }

    /**
     * @return 流 ID，无流时为空串
     */
    @Override
    public String getId() {
        // Returns an empty string when there is no wrapped stream.
        return stream == null ? "" : stream.id();
    }


    public String getStreamId() {
        return getId();
    }

    public void setVideoProcessor(StreamStatsTracker videoProcessor) {
        this.videoProcessor = videoProcessor;
    }

    public StreamStatsTracker getVideoProcessor() {
        return videoProcessor;
    }

    /**
     * 设置视频是否翻转。
     */
    public void setMirror(boolean isMirror) {
        stream.setMirror(isMirror);
    }

    /**
     * 获取视频是否翻转。
     */
    public boolean isMirror() {
        return stream.isMirror();
    }

    /**
     * @return 原始流对象
     */
    public IStream getStream() {
        return stream;
    }

    /**
     * 渲染远端或本地视频。
     */
    public void attachVideo(boolean mirror, VideoSink renderer) {
        attachVideo(mirror, renderer, false);
    }

    public void attachVideo(boolean mirror, VideoSink renderer, boolean glesRender) {
        // Only the log line depends on the renderer; a null renderer is still passed to attach.
        if (renderer != null) {
            DDLog.d(TAG, StringUtils3.concat(renderer.toString(),
                    " attach to stream ",
                    getStreamId(),
                    " , raw = ",
                    String.valueOf(glesRender)));
        }
        stream.attach(mirror, renderer, glesRender);
    }

    /**
     * 停止在该渲染器中渲染。
     *
     * @param renderer
     */
    public void detachVideo(VideoSink renderer) {
        // The renderer must be non-null here, because toString is called on it before detaching.
        DDLog.d(TAG, StringUtils3.concat(renderer.toString(),
                " detach to stream ", getStreamId()));
        stream.detach(renderer);
    }

    /**
     * 返回是否有有效视频 tracks。
     */
    public boolean hasVideoTrack() {
        return stream != null && stream.hasVideo();
    }

    /**
     * 返回是否有有效音频 tracks。
     */
    @Override
    public boolean isLocal() {
        // Reports whether the wrapped stream has audio; returns false when there is no stream.
        return stream != null && stream.hasAudio();
    }

    /**
     * 使能/禁用媒体数据传输,即是音频值可控制本地有没有听到声音
     *
     * @param enable
     */
    public void setAudioEnabled(boolean enable) {
        if (stream != null) {
            if (enable) {
                stream.enableAudio();
            } else {
                stream.disableAudio();
            }
        }
    }

    /**
     * 同setAudioEnabled
     * @param enabled
     */
    public void setVideoEnabled(boolean enabled) {
        if (stream != null) {
            if (enabled) {
                stream.enableVideo();
            } else {
                stream.disableVideo();
            }
        }
    }


    /**
     * @return 视频源类型，未知时为空串
     */
    @Override
    public String getType() {
        // Returns an empty string when the stream, its source info or its video source info is
        // missing; otherwise it returns the video source type.
        if (stream == null) {
            return "";
        }
        Stream.StreamSourceInfo info = stream.getStreamSourceInfo();
        if (info == null || info.videoSourceInfo == null) {
            return "";
        } else {
            return info.videoSourceInfo.type;
        }
    }

    @Override
    public void addResolutionListener(ResolutionListener observer) {
        if (observer != null && !sizeObservers.contains(observer)) {
            sizeObservers.add(observer);
        }
    }

    @Override
    public void removeResolutionListener(ResolutionListener observer) {
        if (observer != null) {
            sizeObservers.remove(observer);
        }
    }

    public void setSize(int width, int height) {
        // For example, calling setSize(640, 360) twice notifies listeners only once; a later
        // setSize(1280, 720) calls each listener with 1280 and 720.
        if (this.width == width && this.height == height) {
            return;
        }
        this.width = width;
        this.height = height;
        // Listeners receive the new size only after both fields are updated.
        for (ResolutionListener ob : sizeObservers) {
            ob.onResolutionChanged(this.width, this.height);
        }
    }

    public RenderStats getMediaStats() {
        return mediaStats;
    }

    /**
     * @return 视频width
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * @return 高度
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * The listener is ignored; this and removeSink do nothing.
     */
    @Override
    public void addSink(ConfEventListener2 listener) {

    }

    @Override
    public void removeSink(ConfEventListener2 listener) {

    }

    /**
     * This overload takes a StreamListener, not a ResolutionListener; such listeners are called by
     * notifyListeners, never by setSize.
     */
    public void addResolutionListener(StreamListener listener) {
        if (listener != null && !streamListeners.contains(listener)) {
            streamListeners.add(listener);
        }
    }

    public void removeResolutionListener(StreamListener listener) {
        if (listener != null) {
            streamListeners.remove(listener);
        }
    }

    public void notifyListeners() {
        // Nulls are skipped here, although the add method already refuses them.
        for (StreamListener listener : streamListeners) {
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    @Override
    public String getOrigin() {
        // Always returns an empty string.
        return "";
    }

    public interface StreamListener {
        void onChanged();
    }
}
