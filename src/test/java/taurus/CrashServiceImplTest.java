/*
 * Crash reports: once the crash service is set up, a crash on any thread is written as a Java
 * crash report, which the service then hands over for upload with its type and summary.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.taurus.android.metax.inter.bean.FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CrashServiceImplTest {

    @Test
    public void aCrashIsReportedForUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        CrashServiceImpl crashService = new CrashServiceImpl();
        crashService.init5(app);

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("chat list broke");
            }
        });
        worker.start();
        worker.join();

        final List<FileInfo> files = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        crashService.collectCrashFiles(new CrashFileCallback() {
            @Override
            public void onFiles(List<? extends FileInfo> fileInfos) {
                files.addAll(fileInfos);
                done.countDown();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals(1, files.size());
        assertEquals("java", files.get(0).fileType);
        assertEquals("java.lang.IllegalStateException: chat list broke", files.get(0).summary);
    }
}
