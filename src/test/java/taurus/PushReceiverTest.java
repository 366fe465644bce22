/*
 * Receive pushes: a long-link push on "/s/<topic>" is decoded into the model of the handler
 * registered for that topic, and the handler's ack answers the server; a push on a topic nobody
 * handles is answered BAD_REQUEST; once the IM engine is launched, a cloud-setting push
 * ("single_setting") reaches the cloud-setting service.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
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
public class PushReceiverTest {

    public static class Notice {
        public String title;
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void pushIsRoutedToItsTopicHandlerAndAcked() throws Exception {
        BlockingQueue<String> titles = new ArrayBlockingQueue<>(4);
        BlockingQueue<Response> responses = new ArrayBlockingQueue<>(4);
        new ReceiverMessageHandler<Notice>("guide/notice", Notice.class) {
            @Override
            public void onReceived(Notice model, a_2 ack) {
                titles.add(model.title);
                ack.success();
            }
        };

        Request push = Request.request("/s/guide/notice").header("dt", "j")
                .payload("{\"title\":\"Welcome\"}".getBytes(StandardCharsets.UTF_8)).build();
        PushReceiver.INSTANCE.apply(push, r -> responses.add((Response) r));
        assertEquals("Welcome", titles.poll(5, TimeUnit.SECONDS));
        assertEquals(Constants.Status.OK, responses.poll(5, TimeUnit.SECONDS).status());

        PushReceiver.INSTANCE.apply(Request.request("/s/unknown").header("dt", "j").build(),
                r -> responses.add((Response) r));
        assertEquals(Constants.Status.BAD_REQUEST, responses.poll(5, TimeUnit.SECONDS).status());
        assertTrue(titles.isEmpty());
    }

    @Test
    public void cloudSettingPushIsMergedIntoTheCloudSettings() throws Exception {
        IMEngine.launch(RuntimeEnvironment.getApplication());
        BlockingQueue<Response> responses = new ArrayBlockingQueue<>(2);
        String json = "{\"cloudSettings\":[{\"moduleName\":\"im\",\"key\":\"font\","
                + "\"settingValue\":\"large\",\"version\":5}],\"latestVersion\":5}";
        Request push = Request.request("/s/single_setting").header("dt", "j")
                .payload(json.getBytes(StandardCharsets.UTF_8)).build();

        PushReceiver.INSTANCE.apply(push, r -> responses.add((Response) r));

        assertNotNull(responses.poll(5, TimeUnit.SECONDS));
        CloudSetting setting = CloudSettingServiceProxy.getInstance().getSetting("im", "font");
        assertEquals("large", setting.getValue());
    }
}
