/*
 * Starts the app's file log (TLog) and writes its files. builder() takes the application, the lowest
 * level written, the log directory and the app's names; the builder's settings then set the slices
 * (a file is closed at sliceSize MB and a new one begun, and the oldest files are removed once all
 * of them pass sliceTotalSize MB) and how many days files are kept. Files are named
 * "<process>_<yyyyMMdd>_<slice>.tlog", so each process writes and finds its own. The security,
 * upload-key and compression settings are kept for the upload side; the files are plain text.
 */
package com.alibaba.taurus.tao.log;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class TLogInitializer {

    private static final TLogInitializer INSTANCE = new TLogInitializer();
    private static final long MB = 1024L * 1024L;
    public static final String SUFFIX = ".tlog";

    private volatile Builder config;
    private File currentFile;
    private Writer writer;

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    public Builder builder(Application application, LogLevel level, String logDir, String appName,
            String productId, String appVersion) {
        return new Builder(application, level, logDir, appName, productId, appVersion);
    }

    /** The directory of the log files, or null before the log is started. */
    public String getLogDir() {
        Builder c = config;
        return c == null ? null : c.logDir;
    }

    /** The log files of all processes, oldest first. */
    public File[] listLogFiles() {
        String dir = getLogDir();
        File[] files = dir == null ? null : new File(dir).listFiles((d, name) -> name.endsWith(SUFFIX));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        return files;
    }

    private synchronized void start(Builder builder) {
        closeWriter();
        config = builder;
        new File(builder.logDir).mkdirs();
        long oldest = System.currentTimeMillis() - builder.maxLogDays * 24L * 3600L * 1000L;
        for (File file : listLogFiles()) {
            if (file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    synchronized void write(LogLevel level, String module, String tag, String msg) {
        Builder c = config;
        if (c == null || level.ordinal() < c.level.ordinal()) {
            return;
        }
        Date now = new Date();
        try {
            Writer out = writerFor(c, now);
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " " + level
                    + "/" + module + "." + tag + ": " + msg + "\n");
            out.flush();
        } catch (IOException e) {
            closeWriter();
        }
    }

    private Writer writerFor(Builder c, Date now) throws IOException {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String prefix = c.processName + "_" + day + "_";
        boolean sameDay = currentFile != null && currentFile.getName().startsWith(prefix);
        if (writer != null && sameDay && (!c.slice || currentFile.length() < c.sliceSizeMb * MB)) {
            return writer;
        }
        closeWriter();
        int slice = 0;
        File file = new File(c.logDir, prefix + slice + SUFFIX);
        while (c.slice && file.exists() && file.length() >= c.sliceSizeMb * MB) {
            slice++;
            file = new File(c.logDir, prefix + slice + SUFFIX);
        }
        trimTotalSize(c);
        currentFile = file;
        writer = new FileWriter(file, true);
        return writer;
    }

    private void trimTotalSize(Builder c) {
        File[] files = listLogFiles();
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int i = 0; i < files.length && total > c.sliceTotalSizeMb * MB; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
                // the file is given up either way
            }
        }
        writer = null;
        currentFile = null;
    }

    public static class Builder {
        private Application application;
        private final LogLevel level;
        private final String logDir;
        private final String appName;
        private final String productId;
        private final String appVersion;
        private final String processName;
        private String securityKey;
        private String userNick;
        private String appId;
        private String rsaPublicKey;
        private boolean slice;
        private int sliceSizeMb = 20;
        private int sliceTotalSizeMb = 3000;
        private int maxLogDays = 15;
        private boolean zstd;
        private int zstdLevel;

        Builder(Application application, LogLevel level, String logDir, String appName, String productId,
                String appVersion) {
            this.application = application;
            this.level = level == null ? LogLevel.D : level;
            this.logDir = logDir;
            this.appName = appName;
            this.productId = productId;
            this.appVersion = appVersion;
            this.processName = Application.getProcessName() != null ? Application.getProcessName()
                    : application.getPackageName();
        }

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setSecurityKey(String securityKey) {
            this.securityKey = securityKey;
            return this;
        }

        public Builder setUserNick(String userNick) {
            this.userNick = userNick;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder changeRsaPublishKey(String rsaPublicKey) {
            this.rsaPublicKey = rsaPublicKey;
            return this;
        }

        public Builder enableSlice(boolean slice) {
            this.slice = slice;
            return this;
        }

        public Builder setSliceSize(int sliceSizeMb) {
            this.sliceSizeMb = sliceSizeMb;
            return this;
        }

        public Builder setSliceTotalSize(int sliceTotalSizeMb) {
            this.sliceTotalSizeMb = sliceTotalSizeMb;
            return this;
        }

        public Builder setMaxLogDays(int maxLogDays) {
            this.maxLogDays = maxLogDays;
            return this;
        }

        public Builder enableZstd(boolean zstd) {
            this.zstd = zstd;
            return this;
        }

        public Builder setZstdLevel(int zstdLevel) {
            this.zstdLevel = zstdLevel;
            return this;
        }

        /** Starts the log with these settings; without a log directory nothing is written. */
        public void init() {
            if (logDir != null) {
                INSTANCE.start(this);
            }
        }
    }
}
