/*
 * The FileModel of a file message: the file's name as the title, its icon URL, whether the file
 * was deleted, and its size as display text.
 */
package taurus;

public class DetailedFileModel extends FileModel {

    private String title;
    private String icon;
    private boolean deleted;
    private String size;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
