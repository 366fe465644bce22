/*
 * Adds room helpers to AbstractConfView that read microphone, camera, audio route and host state
 * through a ConfRoomContext host. It also declares empty lifecycle and event hooks for subclasses
 * to override. Every helper casts the stored context to ConfRoomContext, so attach must have been
 * given one first.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.dingtalk.telebase.models.ConfRoomObject;

/**
 * View Factory
 */
public abstract class AbstractConfRoomView extends AbstractConfView {

    /**
     * Without a host or preset the microphone counts as on. isCameraOn and isCameraFront2 use the
     * same true default.
     */
    protected boolean isMicOn(){
        ConfRoomContext roomContext = (ConfRoomContext) context;
        if (roomContext.host != null && roomContext.host.getPreset2() != null) {
            return roomContext.host.getPreset2().isMicOpen();
        } else {
            return true;
        }
    }

    public boolean isCameraOn(){
        ConfRoomContext roomContext = (ConfRoomContext) context;
        if (roomContext.host != null && roomContext.host.getPreset2() != null) {
            return roomContext.host.getPreset2().isCameraOpen();
        } else {
            return true;
        }
    }

    /**
     * Defaults to AudioType.Speaker when the host or its preset is missing.
     */
    protected AudioType getAudioType2(){
        ConfRoomContext roomContext = (ConfRoomContext) context;
        if (roomContext.host != null && roomContext.host.getPreset2() != null) {
            return roomContext.host.getPreset2().getAudioType();
        } else {
            return AudioType.Speaker;
        }
    }

    protected boolean isCameraFront2(){
        ConfRoomContext roomContext = (ConfRoomContext) context;
        if (roomContext.host != null && roomContext.host.getPreset2() != null) {
            return roomContext.host.getPreset2().isCameraFront();
        } else {
            return true;
        }
    }

    /**
     * Unlike the preset helpers, this defaults to false, so without a host the user is never
     * treated as the host.
     */
    protected boolean isConfHost(){
        ConfRoomContext roomContext = (ConfRoomContext) context;
        if (roomContext.host != null) {
            return roomContext.host.isHost();
        } else {
            return false;
        }
    }

    /**
     * These hooks are empty, so a subclass overrides only the ones it needs.
     */
    public void onRoomUpdated(ConfRoomObject object){

    }

    public void onEvent(AudioDevice audioDevice){

    }

    public void onMessage(ConfModeOption confModeOption){

    }

    public void onStateChanged(boolean cameraOn, boolean microOn){

    }

    public void onStart(){

    }

    public void onResume(){

    }

    public void onPause(){

    }

    public void onStop(){

    }

    public void onDestroy(){

    }

    /**
     * Called when the view leaves its page, so that it can drop what it registered on the session.
     */
    public void onDetach(){

    }

    /**
     * A fixed value that does not depend on the context; subclasses may override it.
     */
    protected String getSpmCode(){
        return "a21hs.b40418980";
    }

}
