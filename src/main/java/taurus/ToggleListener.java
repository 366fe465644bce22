/*
 * Receives boolean change notifications for fullscreen state, annotation enablement and
 * visibility.
 */
package taurus;

public interface ToggleListener {

    void onFullscreenChanged(boolean fullscreen);

    void onAnnotationChanged(boolean enabled);

    void onVisibilityChanged(boolean fullscreen);
}
