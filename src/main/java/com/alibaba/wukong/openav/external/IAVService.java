/*
 * The listener and request types of the VoIP audio/video engine (an outside, native engine that is not
 * part of this build; this is a plain stand-in with the engine's listener shapes as the call screens
 * implement them). The engine reports errors (c), call statistics and durations (d), session changes
 * (e), warnings (f), devices and the phone line (h), incoming calls (g) and sound checks (i) to these,
 * and session changes in named form to SessionListener. The volume members: volumeUp()/volumeDown()
 * step the call stream's volume, i(true)/j(true) step the engine's own gain; l(virtual) and
 * k(virtual) read the current and the highest value of either, in percent.
 */
package com.alibaba.wukong.openav.external;

public interface IAVService {

    /** The system phone line's state as the engine sees it. */
    enum AVPhoneState {
        CIC_PSTN_Incoming,
        CIC_PSTN_Ended
    }

    /** The arguments of a call: a = the peer's id, b = the peer's name, c/d = extra data or the from/to
     *  numbers of an IVR call, e = audio only, f = the call option flag, g = call a robot. */
    class a_2 {
        public String a;
        public String b;
        public String c;
        public String d;
        public boolean e;
        public boolean f;
        public boolean g;

        public a_2(String peerId) {
            this.a = peerId;
        }
    }

    /** A request for a new call, handed to CallListener before the call is set up. */
    class CallRequest {
        public final String callId;
        public final String fromId;

        public CallRequest(String callId, String fromId) {
            this.callId = callId;
            this.fromId = fromId;
        }
    }

    /** An error of the engine: code (AVError.ErrorCode's value), reason, and the peer's reject info. */
    class b {
        public int a;
        public String b;
        public String c;

        public b(int code, String reason) {
            this.a = code;
            this.b = reason;
        }
    }

    /** Error listener: true when the error was consumed. */
    interface c {
        boolean a(b error);
    }

    /** Duration, clock and quality listener. */
    interface d {
        void a(String callId, int durationMs);

        void a(int remoteClockDuration, int restDuration);

        void a(String reason);

        void a(String callId, AVPhoneState phoneState);

        void b(String callId, int maxOutgoingBps);

        void c(String callId, int seconds);

        void d(String callId, int probabilityDegree);
    }

    /** Session listener: state changes, accept, media start, channel events, hang-up. */
    interface e {
        void a(String callId, IAVSession.AVCallState state, boolean video, boolean caller);

        void c(String callId);

        void b(String callId);

        void a(IAVSession.AVChannelEvent event, String callId);

        void a(String callId, String info, boolean flag);

        void a(boolean visible);

        void d(String callId);

        void a(String callId, int reason, String strErr, String who);

        /** Two session notices without a call id; this engine sends neither, so listeners may leave them out. */
        default void a() {
        }

        default void b() {
        }
    }

    /** Warning listener: the microphone failed (a), data-timeout (b), abnormal (c) and remote-close (d) warnings. */
    interface f {
        void a(int code);

        void b(int code, String reason);

        void c(int code, String reason);

        void d(int code, String reason);
    }

    /** Call-request listener: true when the request was handled. */
    interface CallListener {
        boolean onCallRequest(CallRequest callRequest);
    }

    /** Session listener in named form: the same events as e. */
    interface SessionListener {
        void onChannelEvent(IAVSession.AVChannelEvent eventCode, String message);

        void onCallClosed(String callId);

        void onCallUpdated(String callId);

        void onCallEnded(String callId, int code, String reason, String info);

        void onCallStarted(String callId);

        void onCallStateChanged(String callId, IAVSession.AVCallState callState, boolean audioOnly, boolean isCaller);

        void onCallInfoChanged(String callId, String info, boolean flag);

        void onVisibilityChanged(boolean isVisible);
    }

    /** Incoming-call listener: whether an incoming call reached this user. */
    interface g {
        void a(boolean succ, String uid);
    }

    /** Device listener: the phone line, permissions and audio devices. */
    interface h {
        void a(int phoneState, String phoneNumber);

        void a(boolean grantAudioPermission, boolean grantCameraPermission, boolean available);

        void a(boolean first, boolean second);

        void b(boolean audioConflicted);
    }

    /** Sound-check listener: true when a sound check may run now. */
    interface i {
        boolean a();
    }

    /** The current call's state, IDLE without a call. */
    IAVSession.AVCallState getCallState();

    void registerListener(CallListener listener);

    void registerListener(SessionListener listener);

    void unregisterListener(CallListener listener);

    void unregisterListener(SessionListener listener);

    /** Raises the engine's gain (virtual) or the call stream's volume one step. */
    void i(boolean virtual);

    /** Lowers the engine's gain (virtual) or the call stream's volume one step. */
    void j(boolean virtual);

    /** The highest volume in percent: of the engine's gain (virtual) or of the call stream. */
    int k(boolean virtual);

    /** The current volume in percent: of the engine's gain (virtual) or of the call stream. */
    int l(boolean virtual);

    /** Raises the call stream's volume one step. */
    void volumeUp();

    /** Lowers the call stream's volume one step. */
    void volumeDown();
}
