/*
 * Supplies the videos (exposables) of a video cache: the sequence keys it knows, and the videos of
 * one data item under one sequence key.
 */
package taurus;

import java.util.Collection;
import java.util.List;

public interface VideoLoader<VideoData, Video> {

    Collection<String> getKeys();

    /**
     * @return the item's videos for the key; null when the item has nothing to search
     */
    List<Video> loadVideos(VideoData item, String key);
}
