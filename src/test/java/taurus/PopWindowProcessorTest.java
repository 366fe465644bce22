/*
 * Post-launch prompts: once the home screen is up, the pop-up stage shows the first pending
 * home pop-up (one at a time) and lets the launch go on; the privacy-lock prompt stays away while
 * gesture verification is offered. A guide notice pushed to the app (on "biz/guide") is acked and
 * shown once by the pop-up stage, with its title and text.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.models.dos.idl.GuideModel;
import com.alibaba.wukong.idl.push.models.NoticeListModel;
import com.alibaba.wukong.idl.push.models.NoticeModel;
import com.alibaba.wukong.im.IMEngine;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PopWindowProcessorTest {

    @Test
    public void firstPendingPopupIsShown() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        List<String> shown = new ArrayList<>();
        ServiceLocator2.register(PrivacyLockService.class, (PrivacyLockService) activity -> shown.add("privacy lock"));
        PopupTaskManager.getInstance().add("task", activity -> {
            shown.add("notification permission");
            return true;
        });
        PopupTaskManager.getInstance().add("task", activity -> {
            shown.add("survey");
            return true;
        });
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).get();

        new PopWindowProcessor().process(home, new Intent(), (handled, finish, intent) -> {
            shown.add("next " + handled + " " + finish);
            return kotlin.Unit.INSTANCE;
        });

        assertEquals(2, shown.size());
        assertEquals("notification permission", shown.get(0));
        assertEquals("next false false", shown.get(1));
    }

    @Test
    public void pushedGuideIsShownOnceAfterLaunch() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        IMEngine.launch(RuntimeEnvironment.getApplication());
        GuideServiceImpl guides = new GuideServiceImpl(RuntimeEnvironment.getApplication());
        ServiceLocator2.register(GuideService.class, guides);
        try {
            GuideModel guide = new GuideModel();
            guide.title = "Maintenance";
            guide.content = "The service pauses on Sunday night.";
            NoticeModel notice = new NoticeModel();
            notice.type = 1;
            notice.content = Codecs.getCodec("p").encode(guide, false);
            NoticeListModel list = new NoticeListModel();
            list.noticeModels = Collections.singletonList(notice);
            BlockingQueue<Object> acks = new ArrayBlockingQueue<>(2);
            PushReceiver.INSTANCE.apply(Request.request("/s/biz/guide").header("dt", "p")
                    .payload(Codecs.getCodec("p").encode(list, false)).build(), acks::add);
            assertEquals(Constants.Status.OK, ((Response) acks.poll(5, TimeUnit.SECONDS)).status());
            shadowOf(Looper.getMainLooper()).idle();

            new PopWindowProcessor().process(Robolectric.buildActivity(FragmentActivity.class).setup().get(),
                    new Intent(), (handled, finish, intent) -> kotlin.Unit.INSTANCE);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Maintenance", shadowOf(dialog).getTitle().toString());
            assertEquals("The service pauses on Sunday night.", shadowOf(dialog).getMessage().toString());

            new PopWindowProcessor().process(Robolectric.buildActivity(FragmentActivity.class).setup().get(),
                    new Intent(), (handled, finish, intent) -> kotlin.Unit.INSTANCE);
            assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            NoticeCenter.getInstance().removeListener(guides);
        }
    }
}
