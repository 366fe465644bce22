/*
 * Logs: with the TLog module set up as LogServiceProvider sets up each log module (init5, then
 * the LogServiceImpl sink on Logger), a line logged anywhere in the app lands in this process's log
 * file, which the module then hands over for upload as a "log" file.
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LogServiceProviderTest {

    @Test
    public void loggedLinesAreCollectedForUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        TLogService tlog = new TLogService();
        tlog.init5(app);
        Logger.addSink(new LogServiceImpl(Collections.<BaseLogModule>singletonList(tlog)));

        Logger.e("ChatSend", "message 42 failed to send");

        final List<FileInfo> collected = new ArrayList<>();
        tlog.collectFiles(0, 0, new CrashFileCallback() {
            @Override
            public void onFiles(List<? extends FileInfo> fileInfos) {
                collected.addAll(fileInfos);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
            }
        });

        assertEquals(1, collected.size());
        assertEquals("log", collected.get(0).fileType);
        String text = new String(Files.readAllBytes(new File(collected.get(0).filePath).toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("message 42 failed to send"));
    }
}
