package taurus;

/**
 * contract for an exposable element.
 */
public interface Exposable {

    /**
     * Called when the element is considered visible and exposed.
     */
    void onExpose(VideoFeedController<?, Exposable> controller, String tag);

    /**
     * Called when the element is no longer considered visible.
     */
    void onUnexpose(VideoFeedController<?, Exposable> controller, String tag);
}
