/*
 * Receive pushes: launching the IM engine subscribes the notice-list push ("biz/n", through
 * CallbackRegistry) and the sync pushes (through SyncServiceV2's start), so a notice-list push is
 * answered by its handler and not as an unknown topic.
 */
package taurus;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.wukong.auth.HulkPushHandler;
import com.alibaba.wukong.auth.NoticeListPushHandler;
import com.alibaba.wukong.im.IMEngine;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ImEngineStartTest {

    @Test
    public void launchSubscribesTheNoticeListAndSyncPushes() throws Exception {
        IMEngine.launch(RuntimeEnvironment.getApplication());
        BlockingQueue<Response> responses = new ArrayBlockingQueue<>(2);
        Request push = Request.request("/s/biz/n").header("dt", "j")
                .payload("{\"noticeModels\":[{\"type\":7}]}".getBytes(StandardCharsets.UTF_8)).build();

        PushReceiver.INSTANCE.apply(push, r -> responses.add((Response) r));

        Response response = responses.poll(5, TimeUnit.SECONDS);
        assertNotNull(response);
        assertNotEquals(Constants.Status.BAD_REQUEST, response.status());
        assertTrue((Object) PushReceiver.INSTANCE.handlers.get("biz/n") instanceof NoticeListPushHandler);
        assertTrue((Object) PushReceiver.INSTANCE.handlers.get("hulk") instanceof HulkPushHandler);
    }
}
