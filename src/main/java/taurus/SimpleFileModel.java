/*
 * The FileModel of a message that is not a file: only its text, shown as the subtitle.
 */
package taurus;

public class SimpleFileModel extends FileModel {

    private final String subtitle;

    public SimpleFileModel(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
