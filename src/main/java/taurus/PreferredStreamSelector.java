/*
 * Skips null streams and streams with a blank type, then returns the first screen-cast stream. If
 * there is none, it returns the first stream with a non-blank type, or null if none qualifies.
 * Example: blank, camera, screen gives screen; blank, camera gives camera.
 */
package taurus;

import java.util.List;

import owt.base.Stream;

public class PreferredStreamSelector implements StreamSelector {
    @Override
    public Stream2 selectStream(List<Stream2> streams) {
        if(CollectionUtils4.isEmpty(streams)) {
            return null;
        }

        Stream2 first = null;
        for(Stream2 stream : streams) {
            if(stream == null) {
                continue;
            }

            String type = stream.getType();
            if(StringUtils3.isBlank(type)) {
                continue;
            }

            if(first == null) {
                first = stream;
            }

            if(StringUtils3.equalsSafe(type, Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST.type)) {
                return stream;
            }
        }

        // if no screen cast then return the first stream
        return first;
    }
}
