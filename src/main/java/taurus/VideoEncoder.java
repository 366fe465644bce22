/*
 * A video compression run over one input file: encode() does the work and reports the output path
 * (onDataReceived) or the failure (onException) to its callback. canDowngrade() tells whether a
 * failed run may be retried with a plainer encoder.
 */
package taurus;

public abstract class VideoEncoder {

    protected final String input;
    protected DataCallback<String> callback;

    protected VideoEncoder(String input, DataCallback<String> callback) {
        this.input = input;
        this.callback = callback;
    }

    public void setCallback(DataCallback<String> callback) {
        this.callback = callback;
    }

    public abstract boolean canDowngrade();

    public abstract void encode();
}
