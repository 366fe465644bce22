/*
 * Stream provider holding exactly the one stream given at construction. The same list instance is
 * returned on every call, and listener registration is accepted but ignored.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class StreamListHolder implements StreamProvider<Stream2> {
    private final List<Stream2> streams = new ArrayList<>();

    public StreamListHolder(Stream2 stream) {
        this.streams.add(stream);
    }

    @Override
    public List<Stream2> getStreams() {
        return streams;
    }

    @Override
    public void addListener(StreamProvider.StreamListener listener) {
    }

    @Override
    public void removeListener(StreamProvider.StreamListener listener) {
    }
}
