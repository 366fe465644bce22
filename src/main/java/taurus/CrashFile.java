/*
 * A stored crash report file: its path, its type ("java", "native", "anr") and a one-line summary
 * (the crash's first line).
 */
package taurus;

import java.io.File;

public class CrashFile {
    public final File file;
    public final String path;
    public final String type;
    public final String summary;

    public CrashFile(File file, String type, String summary) {
        this.file = file;
        this.path = file.getAbsolutePath();
        this.type = type;
        this.summary = summary;
    }
}
