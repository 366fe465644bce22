/*
 * Holds one process-wide listener for media button presses and ties it to the system audio
 * service. Setting a listener registers VoIPMediaButtonReceiver as the media button receiver.
 * Clearing it unregisters the receiver and drops the listener.
 */
package taurus;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

import com.alibaba.android.teleconf.service.VoIPMediaButtonReceiver;

public class MediaButtonManager {
    private volatile static MediaButtonManager instance = null;

    private MediaButtonListener mListener = null;

    /**
     * Double-checked locking on the volatile field creates the single instance once, even when
     * threads race.
     */
    public static MediaButtonManager getInstance() {
        if (instance == null) {
            synchronized (MediaButtonManager.class) {
                if (instance == null) {
                    instance = new MediaButtonManager();
                }
            }
        }
        return instance;
    }

    public MediaButtonListener getListener() {
        return mListener;
    }

    public void setListener(MediaButtonListener l) {
        mListener = l;
        Context context = AppContextHolder.getInstance().getContext();
        // Any failure to register is ignored, and the listener stays stored either way.
        try {
            AudioManager mAudioManager = ( AudioManager ) context.getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(), VoIPMediaButtonReceiver.class.getName()));
        } catch (Exception e) {
        }
    }

    /**
     * The argument is not compared with the current listener: any call unregisters the receiver
     * and clears whatever listener is set.
     */
    public void clearListener(MediaButtonListener l) {
        Context context = AppContextHolder.getInstance().getContext();
        try {
            AudioManager mAudioManager = ( AudioManager ) context.getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.unregisterMediaButtonEventReceiver(new ComponentName(context.getPackageName(), VoIPMediaButtonReceiver.class.getName()));
        } catch (Exception e) {
        }
        mListener = null;
    }

    public interface MediaButtonListener {
        public void onMediaButton();
    }
}
