/*
 * Describes a media stream's identity, origin, whether it is local, and its current size. It
 * notifies listeners of resolution changes and delivers frame events to sinks.
 */
package taurus;

public interface Stream2 {

    String getId();

    String getOrigin();

    boolean isLocal();

    String getType();

    int getWidth();

    int getHeight();

    void addResolutionListener(ResolutionListener listener);

    void removeResolutionListener(ResolutionListener listener);

    void addSink(ConfEventListener2 listener);

    void removeSink(ConfEventListener2 listener);

    interface ResolutionListener {

        void onResolutionChanged(int width, int height);

    }
}
