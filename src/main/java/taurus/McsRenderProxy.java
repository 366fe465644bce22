/*
 * Picks one stream from a StreamProvider with a StreamSelector and feeds it into an RtcRender,
 * together with view settings from a StreamViewMapper. initialize or initRender must create the
 * renderer before anything can be pushed. setActive starts or stops the renderer. This object
 * listens for provider add and remove events only while active, and each event reselects through
 * updateRender.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.List;

public class McsRenderProxy implements StreamProvider.StreamListener {
    private static final String TAG = "McsRenderProxy";
    private RtcRender renderer;
    /**
     * Default selector, so updateRender works as soon as a source and a renderer exist.
     */
    private StreamSelector streamSelector = new ScreenCastSelector();
    private Stream2 selectedStream;
    /**
     * Settings last pushed together with selectedStream; hasOptionsChanged compares against these.
     */
    private SubscribeSettings selectedOptions;
    private StreamViewMapper optionsProvider;
    private boolean active;
    private StreamProvider streamSource;

    public void initialize(Context activity, McsClient mcsClient) {
        initRender(activity, mcsClient, false);
    }

    /**
     * A null client leaves the renderer unchanged. With useConfig the factory may return a
     * renderer other than McsRenderImpl.
     */
    public void initRender(Context activity, McsClient mcsClient, boolean useConfig) {
        if (mcsClient != null) {
            renderer = useConfig ? McsRenderFactory.createRenderByConfig(activity, mcsClient) : McsRenderFactory.createRender(activity, mcsClient);
            log("initClient");
        }
    }

    public RtcRender getRender() {
        return renderer;
    }

    public void setStreamSource(StreamProvider streamSource) {
        // A null or unchanged source is ignored. The old source always loses this listener, but
        // the new one gains it and triggers a reselection only while active.
        if (streamSource != null && this.streamSource != streamSource) {

            if (this.streamSource != null) {
                this.streamSource.removeListener(this);
            }

            this.streamSource = streamSource;

            if (active) {
                this.streamSource.addListener(this);

                updateRender();

            }
        }
    }

    public void setActive(boolean active) {
        // With an unchanged flag, the only effect is reapplying the stream when the mapper's
        // settings for it changed. Activating reselects before start, so start can bind at once.
        // Without a renderer, only the flag changes.
        if (this.active == active) {
            if (hasOptionsChanged()) {
                updateRender();
            }
            return;
        }

        this.active = active;

        if (this.renderer == null) {
            return;
        }

        if (active) {
            updateRender();

            this.renderer.start();

            if (this.streamSource != null) {
                this.streamSource.addListener(this);
            }
        } else {
            this.renderer.stop();

            if (this.streamSource != null) {
                this.streamSource.removeListener(this);
            }
        }

    }

    public void setStreamSelector(StreamSelector streamSelector) {
        if (this.streamSelector == streamSelector) {
            return;
        }

        // Null is ignored, so the selector cannot be cleared. A new selector reselects even while
        // inactive, which only stores the stream until start.
        if (streamSelector != null) {
            this.streamSelector = streamSelector;

            updateRender();
        }
    }

    public void setOptionsProvider(StreamViewMapper optionsProvider) {
        if (this.optionsProvider == optionsProvider) {
            return;
        }

        if (optionsProvider != null) {
            this.optionsProvider = optionsProvider;

            updateRender();
        }
    }

    public void updateRender() {
        // Needs a selector, a source and a renderer; otherwise it does nothing.
        if (streamSelector != null && streamSource != null && renderer != null) {
            List<Stream2> streams = streamSource.getStreams();
            selectedStream = streamSelector.selectStream(streams);

            selectedOptions = getOptions(selectedStream);

            renderer.renderFrame(selectedStream, selectedOptions);
        }
    }

    private SubscribeSettings getOptions(Stream2 stream) {
        return optionsProvider == null ? null : optionsProvider.toRenderView(stream);
    }

    /**
     * True when the settings the mapper now gives for the selected stream differ from those last
     * pushed.
     */
    private boolean hasOptionsChanged() {
        return !SubscribeSettings.isSameSettings(getOptions(selectedStream), selectedOptions);
    }

    @Override
    public void onStreamAdded(Stream2 stream) {
        log("onStreamAdd: " + ParticipantUtils.getParticipantName(stream) + "-" + ParticipantUtils.getParticipantUid(stream));

        updateRender();
    }

    @Override
    public void onStreamRemoved(Stream2 stream) {
        log("onStreamRemove: " + ParticipantUtils.getParticipantName(stream) + "-" + ParticipantUtils.getParticipantUid(stream));

        updateRender();
    }

    private void log(String message) {
        DDLog.d(TAG, "[McsRenderProxy] " + message + ", render=" + renderer + ", this=" + this);
    }

    @Override
    public String toString() {
        return "McsRenderProxy" + "@" + Integer.toHexString(hashCode());
    }
}
