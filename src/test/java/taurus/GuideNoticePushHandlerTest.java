/*
 * Receive pushes (N1), guide notices: once the IM engine is launched, a notice list pushed on
 * "biz/guide" turns each guide-type notice into a GuideObject posted to NoticeCenter as event 1003
 * with the list's push type, and the push is acked.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.dingtalkbase.models.dos.idl.GuideModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.GuideObject;
import com.alibaba.wukong.idl.push.models.NoticeListModel;
import com.alibaba.wukong.idl.push.models.NoticeModel;
import com.alibaba.wukong.im.IMEngine;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GuideNoticePushHandlerTest {

    @Test
    public void guideNoticeIsPostedToTheNoticeCenter() throws Exception {
        IMEngine.launch(RuntimeEnvironment.getApplication());
        BlockingQueue<ListenerRegistry.BundleEvent> events = new ArrayBlockingQueue<>(4);
        BlockingQueue<Response> responses = new ArrayBlockingQueue<>(2);
        ListenerRegistry.BundleListener listener = events::add;
        NoticeCenter.getInstance().addListener(listener);
        try {
            NoticeModel notice = new NoticeModel();
            notice.type = 1;
            notice.content = Codecs.getCodec("p").encode(new GuideModel(), false);
            NoticeListModel list = new NoticeListModel();
            list.noticeModels = Collections.singletonList(notice);
            list.pushType = 2L;
            Request push = Request.request("/s/biz/guide").header("dt", "p")
                    .payload(Codecs.getCodec("p").encode(list, false)).build();

            PushReceiver.INSTANCE.apply(push, r -> responses.add((Response) r));

            // The handler acks after posting its notices; NoticeCenter hands them out on the main
            // thread.
            assertEquals(Constants.Status.OK, responses.poll(5, TimeUnit.SECONDS).status());
            shadowOf(Looper.getMainLooper()).idle();
            ListenerRegistry.BundleEvent event = events.poll();
            assertEquals(1003, event.type);
            assertTrue(event.data instanceof GuideObject);
            assertEquals(2, event.pushType);
        } finally {
            NoticeCenter.getInstance().removeListener(listener);
        }
    }
}
