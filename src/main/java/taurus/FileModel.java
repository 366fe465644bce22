/*
 * One message search hit as the file search list shows it: the highlight ranges of the hit and,
 * for a message that is not a file, its text as the subtitle. FileUtils2.toFileModel makes a
 * DetailedFileModel for a file message and a SimpleFileModel for any other.
 */
package taurus;

import java.util.List;

public class FileModel {

    public String subtitle;

    public List<SearchHighlightRange> ranges;
}
