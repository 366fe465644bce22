/*
 * Shows one remote or local conference member's video in a floating window and keeps it following
 * the selector's floating-screen node. release() and setVideoVisible() switch the view between
 * active and stopped: each toggles rendering, the selector's default node provider, this view's
 * listener registration and the floating-screen flag together. While registered, onNodeChanged
 * rebinds the view to each new floating-screen node at low resolution. selectDisplayMember chooses
 * which member is shown, using a priority order that depends on whether the session is running.
 */
package com.alibaba.android.teleconf.mozi.v3.minimize.floatview;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.moziapp.ui.MoziMemberItemView;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.SubscribeOption;
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector;
import com.alibaba.android.teleconf.mozi.v3.view.MoziMemberDecorView;

import java.util.List;

import taurus.BaseNodeProvider;
import taurus.ConfFeatureSwitch;
import taurus.Filter3;
import taurus.FloatingNodeProvider;
import taurus.FocusController;
import taurus.LargeScreenConstants;
import taurus.StreamCursor;
import taurus.SubscribeOptionFactory;
import taurus.SubscribedStream;
import taurus.VideoView;

/**
 * Acts as the selector's node listener, so it is driven by node changes only between release() and
 * setVideoVisible(false).
 */
public class FloatMemberView extends MoziMemberItemView implements LargeScreenNodeSelector.NodeChangeListener, VideoView {
    /**
     * Last member bound through init(); compared with equals so that re-selecting the same member
     * does not bind it again.
     */
    private ConfMember member;

    public FloatMemberView(Context paramContext) {
        super(paramContext);
    }

    public FloatMemberView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public FloatMemberView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    public void bindSession(IConfSession paramIConfSession) {
        super.bindSession(paramIConfSession);
    }

    @Override
    public void release() {
        // Activation comes before startRender, so the selector is ready and this view is
        // registered before frames are drawn.
        this.setLargeScreenActive(true);
        this.startRender();
        ((MoziMemberDecorView)this.getDecorView()).setFloating(true);
    }

    @Override
    public void setVideoVisible(boolean floating) {
        // Rendering stops first, then the view stops receiving node changes; the floating flag is
        // then set from the argument rather than fixed to true.
        this.stopRender();
        this.setLargeScreenActive(false);
        ((MoziMemberDecorView)this.getDecorView()).setFloating(floating);
    }

    private void setLargeScreenActive(boolean enabled) {
        // A session with no selector makes this a no-op, and the floating flag is then the only
        // state that changes.
        LargeScreenNodeSelector selector = LargeScreenNodeSelector.getInstance(this.session);
        if (selector != null) {
            BaseNodeProvider provider = selector.findNodeProvider(FloatingNodeProvider.class);
            if (provider != null) {
                provider.setEnabled(enabled);
            }

            // Removing the listener on disable keeps onNodeChanged from binding new nodes while
            // rendering is stopped.
            if (enabled) {
                selector.addListener(this);
            } else {
                selector.removeListener(this);
            }

            // Tells the selector whether a floating screen exists, with the same value used for
            // the provider and listener above.
            selector.setHasScreen(LargeScreenConstants.SCREEN_3, enabled);
        }

    }

    private boolean isCurrentMember(ConfMember member) {
        return member != null && member.equals(this.member);
    }

    private boolean isSubscribable(ConfMember member) {
        // A member qualifies only when it is remote, active, publishing in some form and has its
        // camera on.
        return member != null && !member.isSelf() && member.getAttendState() == ConfMember.AttendState.Active && member.getPublishState() != ConfMember.PublishState.NotPublish && member.isCameraOpen();
    }

    private void init() {
        if (this.session != null) {
            ConfMember curMember = this.selectDisplayMember(this.session);
            if (curMember != null && !curMember.equals(this.member)) {
                this.member = curMember;
                SubscribeOptionFactory param = new SubscribeOptionFactory(StreamCursor.DEFAULT);
                param.setResolutionLevel(SubscribeOption.ResolutionLevel.Low);
                this.bindMember(this.member, param);
            }
        }
    }

    private void subscribeStream(SubscribedStream node) {
        // Node-based binding uses the same floating-window scene and low resolution as member
        // binding in init().
        SubscribeOptionFactory param = new SubscribeOptionFactory(StreamCursor.DEFAULT);
        param.setResolutionLevel(SubscribeOption.ResolutionLevel.Low);
        this.bindNode(node, param);
    }

    // Picks the member to show in the floating window, falling back to the local member.
    private ConfMember selectDisplayMember(IConfSession session) {
        if (session == null) {
            return null;
        } else if (session.getState() != IConfSession.ConfState.Running) {
            ConfMember target = session.getPresenter();
            if (target != null) {
                return target;
            } else {
                if (ConfFeatureSwitch.isP2pMode()) {
                    target = session.getLocalMember();
                }

                if (target != null) {
                    return target;
                } else {
                    return session.getSelf();
                }
            }
        } else {
            boolean isp2p = ConfFeatureSwitch.isP2pMode();
            List members;
            // In P2P mode any non-self member counts, whatever its attend state; otherwise only
            // active non-self members do.
            if (isp2p) {
                members = session.getEventDispatcher().getMembers(new Filter3() {
                    @Override
                    public boolean filter(Object member) {
                        return this.matches((ConfMember)member);
                    }

                    public boolean matches(ConfMember member) {
                        return member != null && !member.isSelf();
                    }
                });
                // Exactly one candidate is returned directly. Zero or several fall through to the
                // ranked checks below.
                if (members != null && members.size() == 1) {
                    return (ConfMember)members.get(0);
                }
            } else {
                members = session.filterMembers(new Filter3() {
                    @Override
                    public boolean filter(Object member) {
                        return this.matches((ConfMember)member);
                    }

                    public boolean matches(ConfMember member) {
                        return member != null && !member.isSelf() && member.getAttendState() == ConfMember.AttendState.Active;
                    }
                });
                if (members != null && members.size() == 1) {
                    return (ConfMember)members.get(0);
                }
            }

            // Focus member, host and presenter are each dropped unless active, so an inactive one
            // passes the turn to the next check.
            ConfMember target = FocusController.forSession(session).getFocusMember();
            if (target != null && target.getAttendState() != ConfMember.AttendState.Active) {
                target = null;
            }

            // Tried only when there is no active focus member; it finds a member that
            // isSubscribable accepts, such as a remote member with its camera open.
            if (target == null) {
                target = session.findMember(new Filter3() {
                    @Override
                    public boolean filter(Object member) {
                        return this.matches((ConfMember)member);
                    }

                    public boolean matches(ConfMember member) {
                        return FloatMemberView.this.isSubscribable(member);
                    }
                });
            }

            // Host comes before presenter, so with both active and no subscribable member, the
            // host is shown.
            if (target == null) {
                target = session.getHost();
                if (target != null && target.getAttendState() != ConfMember.AttendState.Active) {
                    target = null;
                }
            }

            if (target == null) {
                target = session.getPresenter();
                if (target != null && target.getAttendState() != ConfMember.AttendState.Active) {
                    target = null;
                }
            }

            // As the last choice the self member is taken, with no check on its attend state.
            if (target == null) {
                target = session.findMember(new Filter3() {
                    @Override
                    public boolean filter(Object member) {
                        return this.matches((ConfMember)member);
                    }

                    public boolean matches(ConfMember member) {
                        return member != null && member.isSelf();
                    }
                });
            }

            // Can still be null if no member matched any step.
            return target;
        }
    }

    @Override
    public void onNodeChanged(LargeScreenNodeSelector.Screen screen, SubscribedStream oldNode, SubscribedStream node) {
        // Nodes for other screens are ignored. Each floating-screen change rebinds, even when the
        // node is the one already bound.
        if (screen == LargeScreenConstants.SCREEN_3) {
            this.subscribeStream(node);
        }

    }
}
