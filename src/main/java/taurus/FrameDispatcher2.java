/*
 * Contract for frame pacers: start and stop ticking, feed frames, trigger dispatch, release
 * resources.
 */
package taurus;

public interface FrameDispatcher2 {

    void startDispatching();

    void requestFrame(RefCountedVideoFrame frame);

    void stopDispatching();

    void dispatchFrame();

    void release();
}
