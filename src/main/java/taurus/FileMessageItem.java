/*
 * A message search hit shown as a file (FileMessageHelper builds one for file messages): the
 * file's name, its icon (the resolved resource text), the time of the message and the size as
 * display text.
 */
package taurus;

public class FileMessageItem extends MessageItem {

    private String fileName;
    private String icon;
    private long timestamp;
    private String sizeText;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }
}
