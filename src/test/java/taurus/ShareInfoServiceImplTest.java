/*
 * Meeting info and share: the running meeting's share service asks the share server for this
 * meeting's share details (code, link, dial-in numbers, invitation text) and hands them to the info
 * and share views; a second request is answered from what the meeting already holds.
 */
package taurus;

import static taurus.TestSupport.endMeeting;
import static taurus.TestSupport.clients;
import static taurus.TestSupport.startMeeting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCommonShareInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziShareGetShareInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziShareGetShareInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziShareAppService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ShareInfoServiceImplTest {

    private Object realShareServer;

    /** The engine lets go of the meeting as when it reports Ended; registrations go. */
    @After
    public void tearDown() throws Exception {
        endMeeting();
        clients().remove(MoziShareAppService.class);
        if (realShareServer != null) {
            clients().put(MoziShareAppService.class, realShareServer);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shareDetailsOfThisMeetingComeFromTheShareServerOnce() throws Exception {
        List<String> requests = new ArrayList<>();
        realShareServer = clients().put(MoziShareAppService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziShareAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getShareInfo")) {
                        MoziShareGetShareInfoModel request = (MoziShareGetShareInfoModel) args[0];
                        requests.add(request.id + "/" + request.source);
                        MoziShareGetShareInfoResultModel result = new MoziShareGetShareInfoResultModel();
                        result.roomCode = "588 001";
                        result.link = "https://meet.example.test/j/588001";
                        result.pstnNums = List.of("+86 10 5550 1000");
                        result.scheduleStartTime = 1700000000000L;
                        result.commonShareInfo = new MoziCommonShareInfoModel();
                        result.commonShareInfo.shareMsg = "Join the weekly sync";
                        ((ResultCallback13<MoziShareGetShareInfoResultModel>) args[1]).onSuccess(result);
                    }
                    return null;
                }));
        IConfSession session = startMeeting();
        // The id the server gives the meeting on create.
        session.getConfInfo().setAccessCode("588001");
        List<ShareInfoService.ShareInfo2> shown = new ArrayList<>();
        Callback3<ShareInfoService.ShareInfo2> view = new Callback3<ShareInfoService.ShareInfo2>() {
            @Override
            public void onSuccess3(ShareInfoService.ShareInfo2 info) {
                shown.add(info);
            }

            @Override
            public void onFailure(CallResult failure) {
            }
        };

        ShareInfoService shareInfo = session.getComponent(ShareInfoService.class);
        shareInfo.getShareInfo(view);
        shadowOf(Looper.getMainLooper()).idle();
        shareInfo.getShareInfo(view);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("588001/0"), requests);
        assertEquals(2, shown.size());
        ShareInfoService.ShareInfo2 info = shown.get(0);
        assertEquals("588 001", info.roomCode);
        assertEquals("https://meet.example.test/j/588001", info.link);
        assertEquals(List.of("+86 10 5550 1000"), info.pstnNumbers);
        assertEquals(1700000000000L, info.scheduleStartTime);
        assertEquals("Join the weekly sync", info.shareMessage);
        assertSame(info, shown.get(1));
    }
}
