/*
 * Meeting log upload: uploading the logs of a meeting with a note packs that meeting's session
 * logs and the note into one zip, sends it with the meeting biz type through the app's upload
 * channel, and reports the uploaded file's address to the ops server (what UploadLogFeedbackFragment
 * starts with uploadLogPack(.., LogUploadReporter())).
 */
package taurus;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.android.mozisdk.mozi.idl.models.ops.MoziOpsLogUploadReportModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfOpsService;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.upload.UploadParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LogPackTest {

    private FileUploader4 realUploader;
    private Object realOps;

    @After
    public void tearDown() throws Exception {
        UploadDelegator.getInstance().setDelegate(realUploader);
        clients().remove(MoziConfOpsService.class);
        if (realOps != null) {
            clients().put(MoziConfOpsService.class, realOps);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void meetingLogsAndNoteAreUploadedAndReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (Doraemon.getContext() == null) {
            Doraemon.setContext(context);
        }
        LogManager logs = LogManager.getInstance(context);
        File session = logs.createSessionLogDir("588001", null);
        try (FileOutputStream out = new FileOutputStream(new File(session, "call.log"))) {
            out.write("joined 588001".getBytes(StandardCharsets.UTF_8));
        }

        // The upload channel (a server) answers with the stored file's address.
        List<String> uploaded = new ArrayList<>();
        realUploader = UploadDelegator.getInstance().delegate;
        UploadDelegator.getInstance().setDelegate((FileUploader4) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{FileUploader4.class}, (proxy, method, args) -> {
                    if (method.getName().equals("doUploadFile") && args.length == 2 && args[0] instanceof UploadParams) {
                        UploadParams params = (UploadParams) args[0];
                        uploaded.add(params.getBizType());
                        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(params.getFilePath()))) {
                            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                                String name = entry.getName();
                                if (entry.isDirectory()) {
                                    continue;
                                }
                                uploaded.add(name.endsWith("Message.txt")
                                        ? "note: " + new String(zip.readAllBytes(), StandardCharsets.UTF_8)
                                        : name.substring(name.lastIndexOf('/') + 1));
                            }
                        }
                        UploadResult2 result = new UploadResult2();
                        result.setUrl("https://files.example.test/logs/588001.zip");
                        ((UploadCallback2<UploadResult2>) args[1]).onSuccess(result);
                    }
                    return null;
                }));
        List<MoziOpsLogUploadReportModel> reports = new ArrayList<>();
        CountDownLatch reported = new CountDownLatch(1);
        realOps = clients().put(MoziConfOpsService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziConfOpsService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("logUploadReport")) {
                        reports.add((MoziOpsLogUploadReportModel) args[0]);
                        reported.countDown();
                    }
                    return null;
                }));

        LogPackKt.uploadLogPack(context, Collections.singletonList("588001"), "no sound after join", new LogUploadReporter());

        assertTrue(reported.await(10, TimeUnit.SECONDS));
        Collections.sort(uploaded);
        assertEquals(List.of("588001_all.zip", "mozi_conf", "note: no sound after join"), uploaded);
        assertEquals(1, reports.get(0).logInfoModels.size());
        assertEquals("https://files.example.test/logs/588001.zip", reports.get(0).logInfoModels.get(0).path);
    }
}
