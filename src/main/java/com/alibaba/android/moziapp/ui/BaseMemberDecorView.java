/*
 * Abstract frame layout that shows one conference member and reacts to that member's state
 * changes. A caller binds a session plus either a member or a subscribed stream, and the member
 * gets this view as its state listener only while the view is attached to a window. On detach the
 * listener is removed; on re-attach it is added again and onMemberBound runs again. Subclasses
 * supply initView and override onMemberBound and onMemberStateChanged to update their content.
 */
package com.alibaba.android.moziapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.RenderState;

import taurus.SubscribedStream;

public abstract class BaseMemberDecorView  extends FrameLayout  implements ConfMember.StateChangeListener {

    public final static int DECOR_STYLE_NONE = 0;

    public final static int DECOR_STYLE_BORDERED = 1;

    public final static int DECOR_STYLE_FULL = 2;

    public IConfSession session;

    public ConfMember member;

    protected SubscribedStream memberNode;

    /**
     * Holds one of the DECOR_STYLE_ values and defaults to bordered; the setter stores any int
     * without checking the range.
     */
    protected int decorViewStyle = DECOR_STYLE_BORDERED;

    protected boolean renderEnabled = true;

    protected RenderState renderState = RenderState.Released;

    /**
     * Lets the binding methods decide whether to register the listener now or leave it to
     * onAttachedToWindow.
     */
    protected boolean attached = false;
    protected boolean speakViewEnabled;

    public BaseMemberDecorView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BaseMemberDecorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseMemberDecorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from every constructor, so it runs before subclass field initializers; subclass
     * fields given values in their declarations still hold their defaults here.
     */
    protected abstract void initView();

    public void setDecorViewStyle(int decorViewStyle) {
        this.decorViewStyle = decorViewStyle;
    }

    public void setSpeakViewEnabled(boolean enabled) {
        speakViewEnabled = enabled;
    }

    public void setStreamRenderState(RenderState state) {
        renderState = state;
    }

    public void bindMember(IConfSession session, ConfMember member) {
        this.session = session;

        // Unhook the previous member first so it stops calling back into a view that now shows
        // someone else; rebinding the same member removes and re-adds it, leaving a single
        // registration.
        if (this.member != null) {
            this.member.removeStateChangeListener(this);
        }
        this.member = member;
        if (this.member != null && attached) {
            this.member.addStateChangeListener(this);
        }

        onMemberBound(this.member);
    }

    public void bindMemberNode(IConfSession session, SubscribedStream node) {
        this.session = session;

        if (this.member != null) {
            this.member.removeStateChangeListener(this);
        }

        memberNode = node;
        // A null node clears both the stream and the member.
        member = memberNode == null ? null : memberNode.getMember();

        if (this.member != null && attached) {
            this.member.addStateChangeListener(this);
        }

        onMemberBound(this.member);
    }

    public void onMemberBound(ConfMember member) {

    }

    public ConfMember getMember() {
        return member;
    }

    public SubscribedStream getMemberNode() {
        return memberNode;
    }

    protected void onMemberStateChanged(ConfMember.StateChangeEvent event) {

    }

    public void setRenderEnabled(boolean enabled) {
        this.renderEnabled = enabled;
    }

    public boolean isRenderEnabled() {
        return renderEnabled;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (member != null) {
            member.removeStateChangeListener(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (member != null) {
            member.addStateChangeListener(this);
            // Rebinding here lets subclasses refresh their content, since state events are not
            // delivered to this view while it is detached.
            onMemberBound(member);
        }
    }

    @Override
    public void onStateChange(ConfMember.StateChangeEvent event) {
        onMemberStateChanged(event);
    }

    public interface ViewFactory {

        BaseMemberDecorView create(Context context);
    }
}
