/*
 * Supplies the sequence keys and loads the videos for one data item.
 */
package taurus;

import java.util.Collection;
import java.util.List;

public interface VideoSource<Key, Video> {
    
    Collection<String> getKeys();
    
    List<Video> loadVideos(Key key, String sequenceKey);
}
