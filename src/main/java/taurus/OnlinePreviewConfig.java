/*
 * The switch of server-side online document preview: on while the cloud documents module is
 * registered and supports online preview (CDocumentsInterfaceManager, whose service reads the
 * remote preview switch).
 */
package taurus;

public final class OnlinePreviewConfig {

    private OnlinePreviewConfig() {
    }

    public static boolean isEnabled() {
        return CDocumentsInterfaceManager.isServicePreviewReady();
    }
}
