/*
 * Keeps the conference logs on disk: a base directory in the app's files, one directory per call
 * session (named after user and corp), a global rotating log sink of the media engine, and packing:
 * packLogs zips the session logs whose names contain an id into one archive named after that id,
 * so that LogPack can find and upload them. UploadCallback hears of a finished upload.
 */
package taurus;

import android.content.Context;

import org.webrtc.mozi.CallSessionFileRotatingLogSink;
import org.webrtc.mozi.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.jvm.functions.Function1;

public class LogManager {
    private static final String TAG = "LogManager";
    private static final String BASE_DIR_NAME = "conf_logs";
    private static final String GLOBAL_DIR_NAME = "global";
    private static final String SESSION_SUFFIX = "_session";
    private static final int MAX_FILE_BYTES = 20 * 1024 * 1024;

    private static volatile LogManager instance;

    private final File baseDir;
    private CallSessionFileRotatingLogSink globalSink;

    /** A log archive after upload: its URL, and the conference (prefix), participant (tag) and time (size). */
    public static class UploadResult2 {
        public String prefix;
        public String tag;
        public long size;
        public String url;
    }

    public static class UploadResult extends UploadResult2 {
    }

    public interface UploadCallback {
        void onUploaded(UploadResult2 result);
    }

    private LogManager(Context context) {
        baseDir = new File(context.getApplicationContext().getFilesDir(), BASE_DIR_NAME);
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
    }

    public static LogManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager(context);
                }
            }
        }
        return instance;
    }

    /** The parts that are set, joined with "_"; e.g. ("123", null, null) gives "123". */
    public static String buildFileName(String id, String corpId, String suffix) {
        StringBuilder sb = new StringBuilder(id == null ? "" : id);
        if (corpId != null && !corpId.isEmpty()) {
            sb.append('_').append(corpId);
        }
        if (suffix != null && !suffix.isEmpty()) {
            sb.append('_').append(suffix);
        }
        return sb.toString();
    }

    public File getBaseDir() {
        return baseDir;
    }

    /** A file or directory directly under the base directory (e.g. the process's own log directory). */
    public File getFileInBase(String name) {
        return new File(getBaseDir(), name);
    }

    /** The name of this process, which names its log directory under the base directory. */
    public String getProcessName() {
        return AppContext2.getProcessName();
    }

    public File createSessionLogDir(String userId, String corpId) {
        File dir = new File(baseDir, buildFileName(userId, corpId, null) + SESSION_SUFFIX);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public synchronized void startSink() {
        if (globalSink == null) {
            File dir = new File(baseDir, GLOBAL_DIR_NAME);
            dir.mkdirs();
            globalSink = new CallSessionFileRotatingLogSink(dir.getAbsolutePath(), MAX_FILE_BYTES, Logging.Severity.LS_INFO);
        }
    }

    public synchronized void stopSink() {
        if (globalSink != null) {
            globalSink.dispose();
            globalSink = null;
        }
    }

    /** The regular files of the base directory that the filter accepts. */
    public List<File> listLogFiles(final Function1<File, Boolean> filter) {
        List<File> result = new ArrayList<>();
        File[] files = baseDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && (filter == null || Boolean.TRUE.equals(filter.invoke(file)));
            }
        });
        if (files != null) {
            for (File f : files) {
                result.add(f);
            }
        }
        return result;
    }

    /**
     * Finds id in a name only where no letter or digit sits beside it, so "12" is not found in
     * "log_123.txt". Shared by packLogs and LogPack.
     */
    static Pattern idPattern(String id) {
        return Pattern.compile("(?<![A-Za-z0-9])" + Pattern.quote(id) + "(?![A-Za-z0-9])");
    }

    /**
     * Zips the files of every session directory whose name contains id (with no letter or digit
     * beside it) into baseDir/&lt;id[_corpId]_time&gt;.zip; returns that archive, or null when
     * there was nothing.
     */
    public synchronized File packLogs(String id, String corpId) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        List<File> logs = new ArrayList<>();
        File[] dirs = baseDir.listFiles();
        if (dirs != null) {
            Pattern namePattern = idPattern(id);
            for (File dir : dirs) {
                File[] files = dir.isDirectory() && namePattern.matcher(dir.getName()).find() ? dir.listFiles() : null;
                if (files != null) {
                    for (File f : files) {
                        if (f.isFile()) {
                            logs.add(f);
                        }
                    }
                }
            }
        }
        if (logs.isEmpty()) {
            return null;
        }
        File zip = new File(baseDir, buildFileName(id, corpId, String.valueOf(System.currentTimeMillis())) + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (File f : logs) {
                out.putNextEntry(new ZipEntry(f.getParentFile().getName() + "/" + f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            Logger6.error(TAG, "packLogs failed", e);
            zip.delete();
            return null;
        }
        return zip;
    }
}
