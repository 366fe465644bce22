/*
 * The FileModel of a message that is not a file: only its text, shown as the subtitle (FileModel's
 * own subtitle field).
 */
package taurus;

public class SimpleFileModel extends FileModel {

    public SimpleFileModel(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
