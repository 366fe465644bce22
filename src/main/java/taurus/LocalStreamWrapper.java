/*
 * Wraps an ILocalStream and forwards its calls. In the constructor it installs its own volume
 * listener on the wrapped stream, which remembers the last volume and passes it on to whichever
 * listener the caller has set. hasVideo is computed once through the base class and cached.
 */
package taurus;

import java.util.HashMap;

import org.webrtc.mozi.AudioSink;

import owt.base.VideoCapturer;
import owt.base.api.ILocalStream;
import owt.base.ipc.IPCContext;

public class LocalStreamWrapper extends AbstractStreamWrapper implements ILocalStream {
    private ILocalStream stream;
    private VolumeListener volumeListener;
    private int volume;
    private Boolean cachedHasVideo;

    public LocalStreamWrapper(IPCContext context, ILocalStream stream) {
        super(stream);
        this.stream = stream;

        // Installed once, so later setVolumeListener calls only swap the forwarding target and
        // never touch the wrapped stream.
        this.stream.setVolumeListener(new ILocalStream.VolumeListener() {
            @Override
            public void onVolume(int volume) {
                LocalStreamWrapper.this.volume = volume;
                // Read into a local variable so a listener cleared between the null check and the
                // call cannot cause a NullPointerException.
                ILocalStream.VolumeListener listener = volumeListener;
                if (listener != null) {
                    listener.onVolume(volume);
                }
            }
        });
    }

    @Override
    public void setVolumeListener(VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    @Override
    public void dispose() {
        stream.dispose();
    }

    @Override
    public void refresh(VideoCapturer capturer) {
        stream.refresh(capturer);
    }

    @Override
    public int getVolume() {
        // Returns the last reported volume, or 0 before any report.
        return volume;
    }

    @Override
    public void addAudioSink(AudioSink sink) {
        stream.addAudioSink(sink);
    }

    @Override
    public void removeAudioSink(AudioSink sink) {
        stream.removeAudioSink(sink);
    }

    @Override
    public void setAttributes(HashMap<String, String> attributes) {
    }

    @Override
    public boolean hasVideo() {
        // Cached on the first call and not recomputed after refresh swaps the capturer.
        if (cachedHasVideo == null) {
            cachedHasVideo = super.hasVideo();
        }
        return cachedHasVideo;
    }
}
