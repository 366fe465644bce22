/*
 * Uploads: the file upload queue (FileUploadManager, as the crash uploader uses it) keeps a
 * record per zipped file; on the next run uploadPendingFiles drops records older than the expiry
 * time with their zips, sends the zip of each remaining zipped-but-not-uploaded record through
 * the app's file upload service (UploadDelegator and its upload engine) to the file upload host of
 * the environment config, reports the media id the server gave it, and then clears the record.
 * The upload host is a local HTTP server started by the test.
 */
package com.alibaba.taurus.android.metax.core.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.bee.DBManager;
import com.alibaba.taurus.android.metax.core.db.UploadFileInfo;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taurus.AppContext2;
import taurus.ConfigServiceImpl;
import taurus.ErrorInfo;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FileUploadManagerTest {

    private static final byte[] ZIP = {80, 75, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void pendingZipIsUploadedAndExpiredOneDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        DBManager.getInstance().init(app);
        ServiceLocator2.register(ConfigService.class, new ConfigServiceImpl());

        // The file upload host: it keeps what it receives and gives every upload media id @lAz1.
        final List<String> names = new CopyOnWriteArrayList<>();
        final List<byte[]> bodies = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/upload", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                bodies.add(body.toByteArray());
                names.add(new JSONObject(exchange.getRequestHeaders().getFirst("X-Upload-Args")).getString("fileName"));
                byte[] reply = "{\"mediaId\":\"@lAz1\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
        // The environment config (release.json) names the file upload host; it is read on the
        // first host lookup, and then pointed at the server's port.
        EnvConfig env = ServiceLocator2.getService(ConfigService.class).getEnvConfig();
        assertTrue(env.getHost(3).startsWith("http://localhost"));
        env.getConfig().put("file_upload_host", "http://localhost:" + server.getAddress().getPort());

        final CountDownLatch uploaded = new CountDownLatch(1);
        final List<UploadFileInfo> successes = new CopyOnWriteArrayList<>();
        final List<ErrorInfo> errors = new CopyOnWriteArrayList<>();
        FileUploadManager.UploadListener listener = new FileUploadManager.UploadListener() {
            public void onZipped(UploadFileInfo info) {
            }

            public void onUploadSuccess(UploadFileInfo info) {
                successes.add(info);
                uploaded.countDown();
            }

            public void onUploadError(ErrorInfo errorInfo, UploadFileInfo info) {
                errors.add(errorInfo);
                uploaded.countDown();
            }

            public int getUploadMode() {
                return FileUploadManager.UploadMode.HTTP;
            }
        };
        File zipDir = new File(app.getCacheDir(), "crashZip");
        zipDir.mkdirs();
        FileUploadManager manager = new FileUploadManager(Arrays.asList("java", "anr", "native"), listener);
        manager.setZipFileSavePath(zipDir.getPath());
        UploadFileInfo fresh = pending(manager, new File(zipDir, "fresh.zip"), "/crash/fresh", System.currentTimeMillis());
        UploadFileInfo old = pending(manager, new File(zipDir, "old.zip"), "/crash/old", System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);

        manager.uploadPendingFiles();

        assertTrue(uploaded.await(10, TimeUnit.SECONDS));
        assertTrue(errors.isEmpty());
        assertEquals(Arrays.asList("fresh.zip"), names);
        assertArrayEquals(ZIP, bodies.get(0));
        assertEquals("@lAz1", successes.get(0).getMediaId());
        assertEquals(2, successes.get(0).getStage());
        assertFalse(new File(old.getZipPath()).exists());
        for (int i = 0; i < 100 && !manager.queryFilesByStage(2).isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(manager.queryFilesByStage(1).isEmpty());
        assertTrue(manager.queryFilesByStage(2).isEmpty());
    }

    /** A record left by an earlier run: zipped (stage 1) but not uploaded. */
    private static UploadFileInfo pending(FileUploadManager manager, File zip, String target, long created) throws Exception {
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(ZIP);
        }
        UploadFileInfo info = new UploadFileInfo();
        info.setTargetPath(target);
        info.setZipPath(zip.getPath());
        info.setFileType("java");
        info.setStage(1);
        info.setFileCreateTime(created);
        manager.saveFileInfo(info);
        return info;
    }
}
