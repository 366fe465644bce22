/*
 * Wraps a remote StreamController, caching its id and label after the first lookup while passing
 * listener registration straight through. An id given to the constructor takes precedence. A null
 * id, or a null label, is requested from the delegate again on each call until a non-null value
 * comes back.
 */
package taurus;

public class CachedStreamController implements StreamController {

    private StreamController delegate;
    private String cachedName;
    private String cachedId;

    public CachedStreamController(StreamController delegate, String id) {
        this.delegate = delegate;
        this.cachedId = id;
    }

    @Override
    public String getId() {
        if (this.cachedId == null) {
            this.cachedId = this.delegate.getId();
        }
        return this.cachedId;
    }

    @Override
    public String getLabel() {
        if (this.cachedName == null) {
            this.cachedName = this.delegate.getLabel();
        }
        return this.cachedName;
    }

    @Override
    public void addListener(StreamController.StreamListener listener) {
        this.delegate.addListener(listener);
    }

    @Override
    public void removeListener(StreamController.StreamListener listener) {
        this.delegate.removeListener(listener);
    }

}
