/*
 * Returns the first non-null stream whose type is screen cast. If there is none, it returns the
 * list's first element, which may be null or a stream of another type; an empty list gives null.
 */
package taurus;

import java.util.List;

import owt.base.Stream;

public class ScreenCastSelector implements StreamSelector {
    @Override
    public Stream2 selectStream(List<Stream2> streams) {
        if(CollectionUtils4.isEmpty(streams)) {
            return null;
        }

        for(Stream2 stream : streams) {
            if(stream == null) {
                continue;
            }
            String type = stream.getType();
            if(StringUtils3.equalsSafe(type, Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST.type)) {
                return stream;
            }
        }

        // not screen cast then return the first stream
        return streams.get(0);
    }
}
