/*
 * Media metadata with a list of MediaItem entries. All fields are public, and nothing here
 * validates them.
 */
package taurus;

import java.util.List;

public class MediaPayload {
    public String title;
    public String mediaId;
    public String url;
    public String localPath;
    public String mimeType;
    /**
     * Raw bytes held by reference, so the caller and this object see the same array.
     */
    public byte[] thumbnail;
    public List<String> tags;
    public String author;
    public String createdAt;
    public String extraInfo;
    public List<MediaPayload.MediaItem> items;

    public MediaPayload() {
    }

    public static class MediaItem {
        public String id;
        public String name;
        public String url;
        public String hash;
        public String mimeType;
        public String path;
        /**
         * An int, so sizes above Integer.MAX_VALUE, just over 2 GB, cannot be represented.
         */
        public int size;

        public MediaItem() {
        }
    }
}
