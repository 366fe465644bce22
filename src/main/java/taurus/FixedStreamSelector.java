/*
 * Selector that always returns the stream given at construction, whatever list it is offered.
 */
package taurus;

import java.util.List;

public class FixedStreamSelector implements StreamSelector {
    private final Stream2 stream;

    public FixedStreamSelector(Stream2 mainStream) {
        this.stream = mainStream;
    }

    @Override
    public Stream2 selectStream(List<Stream2> streams) {
        return stream;
    }
}
