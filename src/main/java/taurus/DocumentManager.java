/*
 * Hands out the document opener: the DocumentService registered with ServiceLocator2 when a
 * bundle provides one, else the app's own DocumentServiceImpl, made once. The previewDoc bridge
 * call and DocProcessor open local files through it.
 */
package taurus;

public class DocumentManager {

    private static final DocumentManager INSTANCE = new DocumentManager();

    private DocumentService defaultOpener;

    public static DocumentManager getInstance() {
        return INSTANCE;
    }

    public synchronized DocumentService getOpener() {
        DocumentService registered = ServiceLocator2.getService(DocumentService.class);
        if (registered != null) {
            return registered;
        }
        if (defaultOpener == null) {
            defaultOpener = new DocumentServiceImpl();
        }
        return defaultOpener;
    }
}
