/*
 * Callback run after VirtualBgService blackens the background and deletes an uploaded image file.
 */
package taurus;

public interface VirtualBgInvalidateListener {
    void onInvalidated();
}
