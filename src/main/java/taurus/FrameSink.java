/*
 * Consumer of dispatched batches; onDropped signals that the cache snapshot was empty.
 */
package taurus;

public interface FrameSink {

    void onFrames(FrameBatch batch);

    void onDropped();
}
