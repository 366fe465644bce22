/*
 * Annotation events of the shared-content view: annotation opened, paused or stopped, the shared
 * content tapped (on the palette or not), and the palette asked for.
 */
package taurus;

public interface AnnotationCallback {

    void onOpenAnnotation();

    void onPauseAnnotation();

    void onStopAnnotation();

    void onShareContentClicked(boolean touchPalette);

    void onPaletteRequested();
}
