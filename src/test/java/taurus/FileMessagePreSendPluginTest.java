/*
 * Files in chat: before a file message of an interconnected chat is sent, its size is checked
 * against the tenant's limit (50 MB unless configured); a larger file is stopped with the limit as
 * the error code and the "may not exceed" text, and is never handed on for upload.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.XPNInfo;
import com.alibaba.wukong.im.impl.MessageBuilderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FileMessagePreSendPluginTest {

    @Test
    public void fileOverTheLimitIsStoppedWithTheLimit() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        MessageBuilderImpl builder = new MessageBuilderImpl();
        Message message = builder.buildMessage(builder.buildCustomMessageContent(0, 500, null, 0,
                Collections.singletonMap("f_size", String.valueOf(60L * 1024 * 1024))));
        final int[] errorCode = {-1};
        final String[] errorText = {null};
        final boolean[] completed = {false};

        new FileMessagePreSendPlugin().onPreSend(message, new UploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int code, String log) {
                errorCode[0] = code;
                errorText[0] = log;
            }

            @Override
            public void onComplete(Message m, XPNInfo xpnInfo, boolean stopped) {
                completed[0] = true;
            }

            @Override
            public void onProgress(double process) {
            }
        });

        assertEquals(50, errorCode[0]);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.interaction_file_msg_size_exceed_limit,
                FileUtil5.formatSize(50L * 1024 * 1024)), errorText[0]);
        assertFalse(completed[0]);
    }
}
