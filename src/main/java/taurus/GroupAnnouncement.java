/*
 * A group announcement as a message carries it: its id, the text shown, the URL that opens it and
 * the media id of its icon. A ding made from an announcement message is filled from these.
 */
package taurus;

public class GroupAnnouncement {
    private String id;
    private String text;
    private String url;
    private String iconMediaId;

    public GroupAnnouncement(String id, String text, String url, String iconMediaId) {
        this.id = id;
        this.text = text;
        this.url = url;
        this.iconMediaId = iconMediaId;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getIconMediaId() {
        return iconMediaId;
    }
}
