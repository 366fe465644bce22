/*
 * Shows one conference member's video in a render view, using McsRenderProxy, which owns the
 * actual RtcRender. At construction the proxy receives an option provider and a stream selector.
 * Both are callbacks that read this object's memberNode, optionSelector and session when the proxy
 * calls them. The renderActivated flag decides whether member and session listeners are registered
 * and whether the proxy may be active. Member state changes and the session reaching Running both
 * lead to requestVideo and then refreshRender, which starts the proxy on the member's stream
 * source. For a remote member, the proxy is started only once the session is Running.
 */
package taurus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.ObjectsCompat;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfStream;
import com.alibaba.android.mozisdk.conf.IConfRender;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.RenderState;
import com.alibaba.android.mozisdk.conf.SubscribeOption;
import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.Arrays;
import java.util.List;

public class SmartConfRender implements ConfMember.StateChangeListener, IConfSession.StateListener, MemberRender {

    private static final String LOG_TAG = "SmartConfRender";

    /**
     * Member state types that make onStateChange call refreshRender; any other type is only
     * logged.
     */
    private static final List<ConfMember.StateType> CARE_STATES = Arrays.asList(ConfMember.StateType.Camera, ConfMember.StateType.Publish,
            ConfMember.StateType.Attend, ConfMember.StateType.Video, ConfMember.StateType.SessionId);
    /**
     * renderProxy.getRender() can return null, so every accessor and setter below checks it and
     * does nothing, or returns null or false, when there is no render.
     */
    private McsRenderProxy renderProxy = new McsRenderProxy();
    private IConfSession session;
    /**
     * The node currently being shown. subscribeStream replaces it and moves this object's state
     * listener from the old member to the new one.
     */
    private SubscribedStream memberNode;
    /**
     * Set only through setAudioEnabled. It gates listener registration, requestVideo and
     * refreshRender.
     */
    private boolean renderActivated;
    /**
     * ConfStream looked up in the session for the Stream2 most recently picked by the stream
     * selector. It is null when nothing was picked, and the scale resolver from setRenderListener
     * reads it.
     */
    private ConfStream stream;
    /**
     * Converter supplied with the last subscription. It maps each candidate ConfStream to the
     * SubscribeOption used by the option provider.
     */
    private Converter<ConfStream, SubscribeOption> optionSelector;
    /**
     * Id of the last selected Stream2, or null. getStreamKey returns it.
     */
    private String streamId;

    public SmartConfRender(Context context, IConfSession session, boolean sharing) {
        renderProxy.initRender(context, session.getNetworkMonitor(), sharing);
        // The callbacks are installed before session is assigned, and the option provider returns
        // null if it is asked while session is still null.
        renderProxy.setOptionsProvider(createOptionProvider());
        renderProxy.setStreamSelector(createStreamSelector());
        this.session = session;
    }


    @Override
    public void subscribe(ConfMember member, SubscribeOption subscribeOption) {
        // ConstantConverter gives every stream the same fixed option.
        subscribeWithCallback(member, new ConstantConverter<>(subscribeOption));
    }

    @Override
    public void bindStream(ConfStream stream) {
    }

    @Override
    public void subscribeWithCallback(ConfMember member, Converter<ConfStream, SubscribeOption> optionProvider) {
        // The member is resolved to a per-session node through MemberNodeManager, and the
        // subscription then goes through the common stream path.
        subscribeStream(MemberNodeManager.getInstance(session).getCompatNode(member), optionProvider);
    }

    @Override
    public void subscribeStream(SubscribedStream stream, Converter<ConfStream, SubscribeOption> optionProvider) {
        logDebug("setMemberNode: " + (stream == null || stream.getMember() == null ? "null" : stream.getMember().getUid()));

        // The listener on the previous member is removed before the node is replaced, so that
        // member's later changes no longer refresh this render.
        if (memberNode != null && memberNode.getMember() != null) {
            memberNode.getMember().removeStateChangeListener(this);
        }

        this.memberNode = stream;
        this.optionSelector = optionProvider;

        // The listener is added only while active; if inactive, setAudioEnabled(true) adds it
        // later.
        if (renderActivated && memberNode != null && memberNode.getMember() != null) {
            memberNode.getMember().addStateChangeListener(this);
        }

        // While inactive nothing is requested; activating later runs requestVideo and
        // refreshRender for the current node.
        if (renderActivated) {
            requestVideo();
            refreshRender();
        }
    }

    @Override
    public ConfMember getMember() {
        return memberNode == null ? null : memberNode.getMember();
    }

    @Override
    public void setAudioEnabled(boolean active) {
        // A repeated call with the same value returns early, so listeners are never registered
        // twice.
        if (renderActivated == active) {
            return;
        }

        logDebug("setRenderActivated: " + active + ", member: " + (memberNode != null && memberNode.getMember() != null ? memberNode.getMember().getUid() : "null"));

        // The flag is set before the branch because requestVideo and refreshRender both test it.
        this.renderActivated = active;

        if (renderActivated) {
            requestVideo();

            // The session listener is needed only while the session is not yet Running; reaching
            // Running then triggers requestVideo and refreshRender.
            if (session.getState() != IConfSession.ConfState.Running) {
                session.addStateListener(this);
            }

            if (memberNode != null && memberNode.getMember() != null) {
                memberNode.getMember().addStateChangeListener(this);
            }

            // The refresh runs after the listeners are in place, so any later member change
            // refreshes this render as well.
            refreshRender();
        } else {
            session.removeStateListener(this);

            if (memberNode != null && memberNode.getMember() != null) {
                memberNode.getMember().removeStateChangeListener(this);
            }

            // On deactivation the proxy is switched off directly rather than through
            // refreshRender.
            renderProxy.setActive(false);
        }
    }

    @Override
    public View getView() {
        return renderProxy.getRender() == null ? null : renderProxy.getRender().getRenderView();
    }

    @Override
    public void setMirror(boolean mirror) {
        if (renderProxy.getRender() != null) {
            renderProxy.getRender().setFlipped(mirror);
        }
    }

    @Override
    public void setScaleProvider(final IConfRender.ScaleProvider listener) {
        if (renderProxy.getRender() == null || listener == null) {
            return;
        }

        // The resolver reads this.stream each time it runs, so it follows later stream selections;
        // the Stream2 argument is ignored.
        renderProxy.getRender().setScaleTypeResolver(new RtcRender.ScaleTypeResolver() {
            @Override
            public RtcRender.ScaleType resolveScaleType(Stream2 stream2, boolean isSelected) {
                return toRtcScaleType(listener.getFitScaleType(SmartConfRender.this.stream, isSelected));
            }

            @Override
            public RtcRender.ScaleType resolveFallbackScaleType(Stream2 stream2, boolean isSelected) {
                return toRtcScaleType(listener.getFillScaleType(SmartConfRender.this.stream, isSelected));
            }
        });
    }

    @Override
    public void setScaleTypes(IConfRender.ScaleType selectedFit, IConfRender.ScaleType selectedFill) {
        // The same pair is used for selected and other streams, so both branches of the resolver
        // give the same result.
        setScaleTypesAll(selectedFit, selectedFill, selectedFit, selectedFill);
    }

    @Override
    public void setScaleTypesAll(final IConfRender.ScaleType selectedFit, final IConfRender.ScaleType selectedFill,
                                 final IConfRender.ScaleType otherFit, final IConfRender.ScaleType otherFill) {
        if (renderProxy.getRender() == null) {
            return;
        }

        renderProxy.getRender().setScaleTypeResolver(new RtcRender.ScaleTypeResolver() {
            @Override
            public RtcRender.ScaleType resolveScaleType(Stream2 stream2, boolean isSelected) {
                // The selected pair applies only when a stream exists and is selected. Example:
                // stream2 is non-null and isSelected is false, so otherFit is returned.
                if (stream2 != null && isSelected) {
                    return toRtcScaleType(selectedFit);
                }
                return toRtcScaleType(otherFit);
            }

            @Override
            public RtcRender.ScaleType resolveFallbackScaleType(Stream2 stream2, boolean isSelected) {
                if (stream2 != null && isSelected) {
                    return toRtcScaleType(selectedFill);
                }
                return toRtcScaleType(otherFill);
            }
        });
    }

    private RtcRender.ScaleType toRtcScaleType(IConfRender.ScaleType type) {
        // The enum is mapped by constant name, so Enum.valueOf throws IllegalArgumentException if
        // RtcRender.ScaleType has no constant with that name; null stays null.
        return type == null ? null : RtcRender.ScaleType.valueOf(type.name());
    }

    @Override
    public void setVisible(boolean visible) {
        if (renderProxy.getRender() != null) {
            renderProxy.getRender().getRenderView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean isRendering() {
        return renderProxy.getRender() != null && renderProxy.getRender().isAttached();
    }

    private StreamViewMapper createOptionProvider() {
        return new StreamViewMapper() {
            @Override
            public SubscribeSettings toRenderView(Stream2 stream2) {
                // Returning null means no settings are supplied for this Stream2.
                if (optionSelector == null || stream2 == null || session == null) {
                    return null;
                }

                // The Stream2 id is looked up in the session, the caller's converter turns the
                // ConfStream into an option, and three of its fields are copied into
                // SubscribeSettings.
                ConfStream stream = session.getStream(stream2.getId());
                SubscribeOption option = optionSelector.convert(stream);
                if (option == null) {
                    return null;
                }

                SubscribeSettings s = new SubscribeSettings();
                s.constraints = option.config;
                s.resolution = option.resolution;
                s.enabled = option.useSimulcast;

                return s;
            }
        };
    }

    private StreamSelector createStreamSelector() {
        return new ScreenCastSelector() {
            @Override
            public Stream2 selectStream(List<Stream2> all) {
                // The member node's own resolver takes precedence; without one, the
                // ScreenCastSelector default choice is used.
                Stream2 selected = memberNode != null && memberNode.getResolver() != null
                        ? memberNode.getResolver().selectStream(all) : super.selectStream(all);
                // The cached ConfStream is looked up again only when the selected id changes, and
                // it is cleared when nothing is selected.
                if (selected == null) {
                    stream = null;
                } else if (stream == null || !StringUtils3.equalsSafe(selected.getId(), stream.getId())) {
                    stream = session.getStream(selected.getId());
                }
                String newStreamId = selected == null ? null : selected.getId();
                // The log is written only when the selected id actually changes; streamId is
                // updated either way.
                if (!ObjectsCompat.equals(newStreamId, streamId)) {
                    logDebug("select new render streamId: " + newStreamId + ", pre: " + streamId
                            + ", member: " + (memberNode != null && memberNode.getMember() != null ? memberNode.getMember().getUid() : "null"));
                }

                streamId = newStreamId;

                return selected;
            }
        };
    }

    @Override
    public void pause() {
        renderProxy.setActive(false);
    }

    @Override
    public void resume() {
        refreshRender();
    }

    @Override
    public void start() {
        // Without a render view there is nothing to detach.
        if (getView() == null) {
            return;
        }

        // The view is removed from its current parent and its click handling is cleared.
        if (getView().getParent() != null) {
            ((ViewGroup) getView().getParent()).removeView(renderProxy.getRender().getRenderView());
        }

        getView().setOnClickListener(null);
        getView().setClickable(false);
    }

    @Override
    public void execute() {
        // Deactivates through the same path as setAudioEnabled(false), so listeners are removed
        // and the proxy is switched off.
        setAudioEnabled(false);
    }

    @Override
    public void stop() {
        if (renderProxy.getRender() != null) {
            renderProxy.getRender().release();
        }
    }

    @Override
    public void addRenderCallback(IConfRender.RenderCallback callback) {
        if (renderProxy.getRender() != null) {
            renderProxy.getRender().setRenderCallback(callback);
        }
    }

    @Override
    public ConfStream getStream() {
        return stream;
    }

    @Override
    public String getStreamKey() {
        return streamId;
    }

    @Override
    public RenderState getState() {
        return renderProxy.getRender() == null ? null : renderProxy.getRender().getRenderState();
    }

    @Override
    public boolean isReady() {
        return renderProxy.getRender() != null && renderProxy.getRender().isPlaying();
    }

    @Override
    public void setRenderListener(SizeProvider listener) {
        if (renderProxy.getRender() != null) {
            renderProxy.getRender().setEventListener(listener);
        }
    }

    @Override
    public void setRenderPolicy(RtcRender.RenderPolicy policy) {
        if (renderProxy.getRender() != null) {
            renderProxy.getRender().setRenderPolicy(policy);
        }
    }

    private void refreshRender() {
        // An inactive render, a missing node, or a node without video switches the proxy off.
        if (!renderActivated || memberNode == null || !memberNode.hasVideo()) {
            renderProxy.setActive(false);
            return;
        }

        // For a remote member the proxy is started only when the session is Running. Otherwise
        // nothing happens here, and the session listener retries when the session reaches Running.
        if (memberNode.getMember() == null || memberNode.getMember().isSelf() || IConfSession.ConfState.Running == session.getState()) {
            renderProxy.setStreamSource(memberNode.getStreamSource());
            renderProxy.setActive(true);
        }
    }

    @Override
    public void onStateChange(ConfMember.StateChangeEvent event) {
        if (memberNode == null) {
            return;
        }

        // Camera and Attend changes affect the conditions checked by requestVideo, so it is
        // evaluated again.
        if (event != null && (event.getType() == ConfMember.StateType.Camera || event.getType() == ConfMember.StateType.Attend)) {
            requestVideo();
        }

        if (event != null && CARE_STATES.contains(event.getType())) {
            refreshRender();
        } else {
            logDebug(StringUtils3.concat("got state change but not care it, event=", String.valueOf(event != null ? event.getType() : null),
                    ", member=", memberNode.getMember().getUid()));
        }
    }

    @Override
    public void onStateChange(IConfSession.ConfState preState, IConfSession.ConfState state) {
        // Only the transition to Running matters; other state changes are ignored.
        if (state == IConfSession.ConfState.Running) {
            requestVideo();
            refreshRender();
        }
    }

    private void requestVideo() {
        // The subject is set only when every condition holds: the render is active, the member is
        // remote, the session is Running, session.isHost2() is true, the member's camera is open
        // and its attend state is Active.
        if (renderActivated && memberNode != null && memberNode.getMember() != null && !memberNode.getMember().isSelf()
                && session.getState() == IConfSession.ConfState.Running && session.isHost2()
                && memberNode.getMember().isCameraOpen() && memberNode.getMember().getAttendState() == ConfMember.AttendState.Active) {
            session.setSubject(memberNode.getMember().getSessionId());
        }
    }

    private void logDebug(String msg) {
        // The proxy's and this object's identities are appended so log lines can be matched to a
        // specific instance.
        DDLog.d(LOG_TAG, "[SmartConfRender] " + msg + ", renderProxy=" + renderProxy + ", this=" + this);
    }

    @Override
    public String toString() {
        // The identity hash gives each instance a distinct tag in the log output.
        return "SmartConfRender@" + Integer.toHexString(hashCode());
    }
}
