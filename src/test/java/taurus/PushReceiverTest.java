/*
 * Receive pushes (N1): a long-link push on "/s/<topic>" is decoded into the model of the handler
 * registered for that topic, and the handler's ack answers the server; a push on a topic nobody
 * handles is answered BAD_REQUEST.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}
