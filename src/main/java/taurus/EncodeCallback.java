/*
 * Callback of a video compression that remembers the encoder it listens to, so that onException
 * can ask that encoder whether a downgraded retry is possible.
 */
package taurus;

public abstract class EncodeCallback<T> implements DataCallback<T> {

    private VideoEncoder videoEncoder;

    public void setVideoEncoder(VideoEncoder videoEncoder) {
        this.videoEncoder = videoEncoder;
    }

    public VideoEncoder getVideoEncoder() {
        return videoEncoder;
    }
}
