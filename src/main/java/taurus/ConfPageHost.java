/*
 * What a conference page tells about itself: whether it hosts a conference, floats over other
 * pages or only previews one, and its current screen orientation.
 */
package taurus;

public interface ConfPageHost {

    boolean isConfContainer();

    boolean isFloatingPage();

    boolean isPreviewPage();

    /** The page's current orientation (Configuration.ORIENTATION_*). */
    int getValue();
}
