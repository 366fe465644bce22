/*
 * A PublishChannel whose source is a RawPublishSource built from an McsClient, so callers can push
 * raw frames straight into the published stream. release stops publishing and then runs the onStop
 * hook given at construction.
 */
package taurus;

public class RawPublishChannel extends PublishChannel  {

    private RawPublishSource rawSource;
    private Runnable onStop;

    public RawPublishChannel(McsClient conference, RawSourceInfo sourceInfo, Runnable onStop) {
        super(conference.getSdkClient(), conference.getConnectionConfig(), new RawPublishSource(conference.getSdkClient(), conference.getCapturerFactory(), sourceInfo));

        // The cast holds because the constructor passes a RawPublishSource to super.
        this.rawSource = (RawPublishSource) this.getSource();
        this.onStop = onStop;
    }

    public void pushFrame(byte[] data, int offset, int length) {
        rawSource.pushFrame(data, offset, length);
    }

    public void release() {
        stopPublish();

        if(onStop != null) {
            onStop.run();
        }
    }
}
