/*
 * The content of a file message (message type 5) as the message menus read it: title,
 * description, url, time and type, and the cloud-space ids of the file. Content that is not
 * stored in a cloud space (a shared link) has no space or dentry id.
 */
package taurus;

public interface FileMessageData {

    String getTitle();

    String getDescription();

    String getUrl();

    long getTimestamp();

    int getType();

    default String getSpaceId() {
        return null;
    }

    default String getDentryId() {
        return null;
    }
}
