/*
 * Create meeting: preparing a video meeting through the engine builds the meeting session for
 * the request (its biz type, the invited callees as members, the local user as host), makes it the
 * engine's current meeting, and the engine accepts no second meeting while it runs.
 */
package com.alibaba.android.mozisdk;

import static taurus.TestSupport.endMeeting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.CreateConfRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.AvatarService;
import taurus.BeanContext;
import taurus.CallResult;
import taurus.Callback3;
import taurus.ConfEngine;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ConfEngineImplTest {

    private final List<Object> results = new ArrayList<>();

    private Callback3<IConfSession> collect() {
        return new Callback3<IConfSession>() {
            @Override
            public void onSuccess3(IConfSession result) {
                results.add(result);
            }

            @Override
            public void onFailure(CallResult failure) {
                results.add(CallResult.toText(failure));
            }
        };
    }

    /** The engine lets go of the meeting as when it reports Ended, and the registered avatar goes. */
    @After
    public void tearDown() throws Exception {
        endMeeting();
    }

    @Test
    public void preparedMeetingBecomesTheCurrentOne() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        ConfEngine.getInstance().init(RuntimeEnvironment.getApplication());
        // As TeleConfMoziHelper.registerServices does at engine start.
        BeanContext.getInstance().register(AvatarService.class, new AvatarService() {
            @Override
            public String getUid() {
                return "1";
            }

            @Override
            public String getNick() {
                return "me";
            }

            @Override
            public String getMediaId() {
                return "";
            }
        });
        CreateConfRequest request = new CreateConfRequest(ConfType.VideoConf, "video_conf");
        request.setConfTitle("Weekly sync");
        request.addCallee("101").addCallee("102");

        ConfEngine.getInstance().prepareConf(request, collect());
        // The media client is built on a worker thread; its result comes back through the main looper.
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        IConfSession session = (IConfSession) results.get(0);
        assertSame(session, ConfEngine.getInstance().getCurrentSession());
        assertEquals("video_conf", session.getConfInfo().getScene());
        assertNotNull(session.findMember(member -> "101".equals(member.getUid())));
        assertNotNull(session.findMember(member -> "102".equals(member.getUid())));

        ConfEngine.getInstance().prepareConf(new CreateConfRequest(ConfType.VideoConf, "video_conf"), collect());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertEquals(String.class, results.get(1).getClass());
    }
}
