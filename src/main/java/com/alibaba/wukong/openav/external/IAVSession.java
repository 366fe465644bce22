/*
 * One call of the VoIP audio/video engine (an outside, native engine that is not part of this build;
 * this is a plain stand-in for its session type). A session has a call id, the state of the call and
 * the kind of business it carries. The engine never connects here, so no session leaves IDLE on its own.
 */
package com.alibaba.wukong.openav.external;

public interface IAVSession {

    /** States of a call, in the order a call goes through them. */
    enum AVCallState {
        IDLE,
        CALLING,
        CALLED,
        TALKING,
        HOLD,
        HANGUP,
        CLOSE
    }

    /** Media events of the call's channel. */
    enum AVChannelEvent {
        EVENT_AUDIO_FIRST_FRAME
    }

    /** What a call is for: a 1:1 call, a conference, a DING call or an IVR call. */
    enum AVCallBizType {
        BIZ_CALL,
        BIZ_CONF,
        BIZ_DING,
        BIZ_IVR
    }

    /** The peer's open user id. */
    String a();

    /** Stores the code (AVError.ErrorCode's value) the call ends with. */
    void a(int endCode);

    /** Moves the call to the given state (a call put on hold while a permission is asked). */
    void a(AVCallState state);

    /** The call id, used as the key of the call's statistics. */
    String e();

    /** True while the call is still open (neither idle, hung up nor closed). */
    boolean f();

    /** Stores the text sent with a hang-up (a quick reply). */
    void h(String reasonText);

    /** The call's state. */
    AVCallState j();

    /** The code the call ended with, AVError.ErrorCode.Err_NoErr's value while none. */
    int m();

    /** The extra data the call carries (a conference's info for a conference call). */
    String o();

    /** What the call is for. */
    AVCallBizType p();
}
