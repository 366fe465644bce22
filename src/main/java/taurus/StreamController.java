/*
 * Identifies a stream by id and label and tells registered listeners through onChanged.
 */
package taurus;

public interface StreamController {
    String getId();
    String getLabel();
    void addListener(StreamListener listener);
    void removeListener(StreamListener listener);
    interface StreamListener {
        void onChanged();
    }
}
