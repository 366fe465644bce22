/*
 * The folder of crash report files ("crash" in the app's external files, where safe mode counts
 * the recent crashes). Reports are named "<time>_<type>.log", so CrashLogReader tells their type
 * from the name. getCrashFiles lists them, oldest first, each with the summary line stored on its
 * second line.
 */
package taurus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class CrashFileStore {
    private static final CrashFileStore INSTANCE = new CrashFileStore();
    private volatile File dir;

    public static CrashFileStore getInstance() {
        return INSTANCE;
    }

    /** Makes the folder; before this no report can be stored. */
    public void prepare() {
        File folder = new File(AppContext2.getContext().getExternalFilesDir("").getPath() + "/crash");
        folder.mkdirs();
        dir = folder;
    }

    /** A new report file of the given type, or null before prepare. */
    public File newCrashFile(String type) {
        return dir == null ? null : new File(dir, System.currentTimeMillis() + "_" + type + ".log");
    }

    public CrashFile[] getCrashFiles() {
        File[] files = dir == null ? null : dir.listFiles((d, name) -> name.endsWith(".log"));
        if (files == null) {
            return new CrashFile[0];
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        List<CrashFile> crashFiles = new ArrayList<>();
        for (File file : files) {
            crashFiles.add(new CrashFile(file, CrashLogReader.getLogType(file.getPath()), readSummary(file)));
        }
        return crashFiles.toArray(new CrashFile[0]);
    }

    private static String readSummary(File file) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            reader.readLine();
            String summary = reader.readLine();
            return summary == null ? "" : summary;
        } catch (IOException e) {
            return "";
        }
    }
}
