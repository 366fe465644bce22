/*
 * A ding attachment (a picture or a file) to preview or open: the conversation (sourceId) and
 * message it came from, its name, size and url, and for a space file its space and dentry ids.
 */
package taurus;

import java.io.Serializable;

public class ImagePreviewInfo implements Serializable {

    public String sourceId;
    public String msgId;
    public String fileName;
    public long fileSize;
    public String url;
    public String spaceId;
    public String dentryId;
    public String contentType;
}
