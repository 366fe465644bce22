/*
 * Meeting push handling: a meeting-status push for the running meeting reaches the meeting's
 * push service (loaded with the session, as ServiceHub registers it) and puts the pushed extra info
 * into the meeting's subject; a status push for another meeting changes nothing.
 */
package taurus;

import static taurus.TestSupport.endMeeting;
import static taurus.TestSupport.startMeeting;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ReceiveConfPushServiceTest {

    /** The engine lets go of the meeting as when it reports Ended, and the registered avatar goes. */
    @After
    public void tearDown() throws Exception {
        endMeeting();
    }

    private static ConfPushEvent.ConfStatusPushEvent statusPush(String confId, String extInfo) {
        ConfPushEvent.ConfStatusPushEvent event = new ConfPushEvent.ConfStatusPushEvent();
        event.confId = confId;
        event.status = 3;
        event.confInfoModel = new MoziConfInfoModel();
        event.confInfoModel.extInfo = extInfo;
        return event;
    }

    @Test
    public void statusPushOfThisMeetingUpdatesItsSubject() throws Exception {
        IConfSession session = startMeeting();
        // The id the server gives the meeting on create.
        session.getConfInfo().setAccessCode("588001");

        ConfPushEventDispatcher.getInstance().dispatchPushEvent(statusPush("588001", "{\"topic\":\"Q3 review\"}"));
        assertEquals("{\"topic\":\"Q3 review\"}", session.getConfInfo().getSubject());

        ConfPushEventDispatcher.getInstance().dispatchPushEvent(statusPush("700002", "{\"topic\":\"other\"}"));
        assertEquals("{\"topic\":\"Q3 review\"}", session.getConfInfo().getSubject());
    }
}
