/*
 * Wraps a member renderer that shows the local member's own stream for a session. The factory
 * methods default the local-preview flag and choose between the camera stream and the master
 * stream. The constructor creates the renderer from the session's render factory (its connection
 * service) and binds the stream straight away. Preview calls then toggle local video and the
 * renderer's audio. When the session has no render factory, the renderer stays null and every
 * method quietly does nothing.
 */
package taurus;

import android.content.Context;
import android.view.View;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfRender;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.List;

public class StreamRenderer {
    private IConfSession session;
    private boolean useCameraStream;
    private MemberRender renderer;

    private boolean startLocal;
    private boolean localStarted;

    /**
     * Local preview defaults to on only when the session's media mode is 0.
     */
    public static StreamRenderer createRenderer(Context context, IConfSession session) {
        return createRenderer(context, session, session.getMediaSetting().getMode() == 0);
    }

    public static StreamRenderer createRenderer(Context context, IConfSession session, boolean startLocal) {
        return createRenderer(context, session, startLocal, false);
    }

    /**
     * A null context or session gives null instead of a renderer, so callers must check the
     * result.
     */
    public static StreamRenderer createRenderer(Context context, IConfSession session, boolean startLocal, boolean useCameraStream) {
        if (context == null || session == null) {
            return null;
        }
        return new StreamRenderer(context, session, startLocal, useCameraStream);
    }


    private StreamRenderer(Context context, IConfSession session, boolean startLocal, boolean useCameraStream) {
        this.session = session;
        this.useCameraStream = useCameraStream;
        // bindStream runs before startLocal is assigned, which is fine because binding only reads
        // session, renderer and useCameraStream.
        if (session != null && session.getConnectionService() != null) {
            renderer = session.getConnectionService().createLocalRender(context);
            bindStream();
        }
        this.startLocal = startLocal;
    }

    public void bindStream() {
        IConfSession session = this.session;
        if (session == null || renderer == null) {
            return;
        }

        // The camera path subscribes the first self node whose stream id is "camera", and nothing
        // if no such node exists; the other path subscribes the master node of the local member.
        if (useCameraStream) {
            MemberNodeManager nodeManager = MemberNodeManager.getInstance(session);
            List<SubscribedStream> streamNodes = nodeManager == null ? null : nodeManager.getNodesOf(this.session.getSelf());
            if (streamNodes != null) {
                for (SubscribedStream streamNode : streamNodes) {
                    if (StringUtils3.equalsSafe(streamNode.getStreamId(), "camera")) {
                        renderer.subscribeStream(streamNode, new ConstantConverter(null));
                        break;
                    }
                }
            }
        } else {
            MemberNodeManager nodeManager = MemberNodeManager.getInstance(session);
            if (nodeManager != null) {
                renderer.subscribeStream(nodeManager.getMasterNode(this.session.getSelf()), new ConstantConverter(null));
            }
        }
    }

    /**
     * Turns on local video only once and only when startLocal is set; localStarted takes the
     * session's running flag, so if the session isn't running yet, a later call retries. Renderer
     * audio is enabled on every call.
     */
    public void startLocalPreview() {
        IConfSession mSession = this.session;
        if (mSession != null && startLocal && !localStarted) {
            mSession.setVideoEnabled(true, ConfMember.StateCause.LocalOnly);
            localStarted = this.session.isRunning();
        }
        if (renderer != null) {
            renderer.setAudioEnabled(true);
        }
    }

    /**
     * Only mutes the renderer's audio; local video stays on and localStarted is not reset, so a
     * later startLocalPreview won't re-enable video.
     */
    public void stopLocalPreview() {
        if (renderer != null) {
            renderer.setAudioEnabled(false);
        }
    }

    /**
     * The renderer field is kept after release, so getRenderView still reaches the released
     * renderer.
     */
    public void release() {
        if (renderer != null) {
            renderer.stop();
        }
    }

    public View getRenderView() {
        if (renderer == null) {
            return null;
        }
        return renderer.getView();
    }

    public void setScaleType(IConfRender.ScaleType localScaleType, IConfRender.ScaleType remoteScaleType) {
        if (renderer != null) {
            renderer.setScaleTypes(localScaleType, remoteScaleType);
        }
    }

}
