/*
 * Stand-in for the UC WebView SDK's U4Engine (the maker's browser kernel, an engine that is not
 * rebuilt here). Archives are really extracted (plain zip); the initializer cannot start a UC core,
 * so it reports the failure, and pages go on with Android's WebView.
 */
package com.uc.webview.export.extension;

import android.content.Context;

import com.uc.webview.base.UCKnownException;
import com.uc.webview.base.klog.ILogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class U4Engine {

    public static final int ERROR_NO_CORE = 1001;
    public static final int ERROR_EXTRACT = 1002;

    public static Initializer createInitializer() {
        return new Initializer();
    }

    public static Extractor createExtractor() {
        return new Extractor();
    }

    /** Unzips zipFile into outDir; with force false an existing outDir is kept as it is. */
    public static void extractFile(Context context, File zipFile, File outDir, boolean force) {
        if (!force && outDir.exists()) {
            return;
        }
        unzip(zipFile, outDir);
    }

    static void unzip(File zipFile, File outDir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            String root = outDir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            throw new UCKnownException(ERROR_EXTRACT, "extract " + zipFile + " failed: " + e.getMessage(), e);
        }
    }

    public interface IDownloadHandle {
        String getUrl();
    }

    /** Callbacks of the engine initializer; each default does nothing. */
    public static class InitializerClient {
        public void onInitStart(IRunningCoreInfo info) {
        }

        public boolean onExtractStart(File source, File target) {
            return true;
        }

        public void onExtractFinish(File target) {
        }

        public void onDexReady(ClassLoader dex) {
        }

        public void onNativeReady(File libraryDir) {
        }

        public void onSuccess(IRunningCoreInfo info) {
        }

        public void onFailed(IRunningCoreInfo info) {
        }
    }

    public static class Initializer {
        private Context context;
        private String[] authKeys;
        private File compressedFile;
        private File specifiedDir;
        private File decompressedDir;
        private InitializerClient client = new InitializerClient();

        public Initializer setContext(Context context) {
            this.context = context;
            return this;
        }

        public Initializer setAuthKey(String... keys) {
            this.authKeys = keys;
            return this;
        }

        public Initializer setCompressedFile(File file) {
            this.compressedFile = file;
            return this;
        }

        public Initializer setSpecifiedDir(File dir) {
            this.specifiedDir = dir;
            return this;
        }

        public Initializer setDecompressedDir(File dir) {
            this.decompressedDir = dir;
            return this;
        }

        public Initializer setClient(InitializerClient client) {
            if (client != null) {
                this.client = client;
            }
            return this;
        }

        /** No UC core can be started here: the client hears onInitStart, then onFailed. */
        public void start() {
            final File core = decompressedDir != null ? decompressedDir : compressedFile;
            IRunningCoreInfo info = () -> new IRunningCoreInfo.FailedInfo() {
                public int errorCode() {
                    return ERROR_NO_CORE;
                }

                public String reason() {
                    return "no UC core in this build (core " + core + "); the system WebView is used";
                }
            };
            client.onInitStart(info);
            ILogger.Instance.get().w("U4Engine", info.failedInfo().reason(), null);
            client.onFailed(info);
        }
    }

    public static class Extractor {
        private Context context;
        private File compressedFile;
        private File specifiedDir;
        private boolean forceVerification;
        private boolean async;
        private Client client = new Client();

        /** Callbacks of one extraction; each default does nothing. */
        public static class Client {
            public boolean onStart(File sourceFile, File dstDir) {
                return true;
            }

            public void onSuccess(File outputDir) {
            }

            public void onExists(File sourceFile, File localDir) {
            }

            public void onFailed(UCKnownException e) {
            }
        }

        public Extractor setContext(Context context) {
            this.context = context;
            return this;
        }

        public Extractor setCompressedFile(File file) {
            this.compressedFile = file;
            return this;
        }

        public Extractor setSpecifiedDir(File dir) {
            this.specifiedDir = dir;
            return this;
        }

        public Extractor setForceVerification(boolean force) {
            this.forceVerification = force;
            return this;
        }

        public Extractor setASync(boolean async) {
            this.async = async;
            return this;
        }

        public Extractor setClient(Client client) {
            if (client != null) {
                this.client = client;
            }
            return this;
        }

        public void start() {
            if (async) {
                new Thread(this::run, "U4Engine-extract").start();
            } else {
                run();
            }
        }

        private void run() {
            File dir = specifiedDir != null ? specifiedDir
                    : new File(compressedFile.getParentFile(), compressedFile.getName() + "_dir");
            if (dir.exists() && !forceVerification) {
                client.onExists(compressedFile, dir);
                return;
            }
            if (!client.onStart(compressedFile, dir)) {
                return;
            }
            try {
                unzip(compressedFile, dir);
                client.onSuccess(dir);
            } catch (UCKnownException e) {
                client.onFailed(e);
            }
        }
    }
}
