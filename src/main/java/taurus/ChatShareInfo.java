/*
 * Mutable carrier of a shared item's title, description, url and timestamp, read through
 * FileMessageData; setters store values as given without checks.
 */
package taurus;

public class ChatShareInfo implements FileMessageData {

    private String title;

    private String description;

    private String url;

    private long timestamp;

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Fixed at 5 for every instance, with no setter to change it.
     */
    @Override
    public int getType() {
        return 5;
    }
}
