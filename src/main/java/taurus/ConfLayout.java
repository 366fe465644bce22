/*
 * The media policy of one conference session, chosen from its conference type, scene and engine
 * (ConfBizDelegateFactory builds it): whether video and the camera are offered, when media and
 * the app server are joined, whether publishing and subscribing start as soon as media joins,
 * how streams are forwarded, and the initial speaker, mirror and audio state of the media client.
 * A talk (one-to-one call, VideoTalk or a talk scene) ends for both sides when either hangs up and
 * needs audio before it runs; audio scenes offer no video and receive one mixed (MCU) stream.
 */
package taurus;

import com.alibaba.android.mozisdk.EngineType;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.mozi.client.subscribe.ForwardMode;

public class ConfLayout {

    private final ConfType confType;
    private final String scene;
    private final EngineType engineType;

    public ConfLayout(ConfType confType, String scene, EngineType engineType) {
        this.confType = confType == null ? ConfType.VideoConf : confType;
        this.scene = scene == null ? "" : scene;
        this.engineType = engineType;
    }

    public boolean isScene(String name) {
        return scene.equalsIgnoreCase(name);
    }

    /** One-to-one talks: VideoTalk, or a video conf in a talk scene. */
    private boolean isTalk() {
        return confType == ConfType.VideoTalk || isScene("single_talk") || isScene("audio_talk")
                || isScene("cloud_call") || isScene("voice_ding");
    }

    /** Scenes that carry audio only. */
    private boolean isAudioOnly() {
        return isScene("audio_talk") || isScene("cloud_call") || isScene("voice_ding") || isScene("audio_conf");
    }

    public boolean isVideoSupported() {
        return !isAudioOnly();
    }

    public boolean isCameraAllowed() {
        return isVideoSupported();
    }

    public boolean isMicAllowed() {
        return true;
    }

    public boolean isMicEnabled() {
        return isMicAllowed();
    }

    /** A talk ends for both sides when either hangs up; a conference only when the host ends it. */
    public boolean canTerminate() {
        return isTalk();
    }

    /** A talk joins media first and the app server after it; a conference joins both at once. */
    public boolean joinAppAfterMedia() {
        return isTalk();
    }

    public boolean needAudioReadyBeforeRunning() {
        return isTalk();
    }

    /** Incoming sessions start their media at once when media comes before the app join. */
    public boolean isEnabled() {
        return joinAppAfterMedia();
    }

    public boolean publishOnMcsJoined() {
        return !joinAppAfterMedia();
    }

    public boolean subscribeOnMcsJoined() {
        return !joinAppAfterMedia();
    }

    public boolean shouldEnableEchoCancellation(boolean isCall) {
        return isCall || isAudioOnly();
    }

    /** Audio scenes receive one mixed stream; null leaves the server's default (SFU) forwarding. */
    public ForwardMode getForwardMode() {
        return isAudioOnly() ? ForwardMode.MCU : null;
    }

    /** Whether subscriptions are forwarded as one mixed stream. */
    public boolean getSpec() {
        return getForwardMode() == ForwardMode.MCU;
    }

    /** Video conferences run the media client in its own process (the client config may still veto it). */
    public boolean isMultiProcess() {
        return engineType == EngineType.Mcs && !isTalk() && (isScene("video_conf") || scene.isEmpty());
    }

    /** Both sides of a video talk may switch which one is shown large. */
    public boolean isAutoSwitch() {
        return isTalk() && isVideoSupported();
    }

    /** Media and the app server are joined side by side unless media has to come first. */
    public boolean isMediaParallel() {
        return !joinAppAfterMedia();
    }

    /** Video sessions play through the loudspeaker, audio talks through the earpiece. */
    public boolean isSpeakerOn() {
        return isVideoSupported();
    }

    public boolean isLocalMirror() {
        return isVideoSupported();
    }

    public boolean isAudioEnabled() {
        return true;
    }
}
