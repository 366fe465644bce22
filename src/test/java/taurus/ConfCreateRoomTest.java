/*
 * A meeting created by the server: the room id the server answers becomes the meeting's id
 * (the session's access code), and the session goes on to ask the server for the media access to
 * join the room with.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCoreCreateRoomResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziCoreAppService;
import com.alibaba.android.mozisdk.request.CreateConfRequest;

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
public class ConfCreateRoomTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.endMeeting();
    }

    @Test
    public void theRoomTheServerCreatesIsTheMeeting() throws Exception {
        IConfSession session = TestSupport.startMeeting();
        List<String> asked = new ArrayList<>();
        BeanContext.getInstance().register(MoziCoreAppService.class, (MoziCoreAppService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{MoziCoreAppService.class}, (proxy, method, args) -> {
                    asked.add(method.getName());
                    if (method.getName().equals("createRoom")) {
                        MoziCoreCreateRoomResultModel room = new MoziCoreCreateRoomResultModel();
                        room.roomId = "room-7";
                        room.code = 0;
                        ((ResultCallback<MoziCoreCreateRoomResultModel>) args[1]).onSuccess(room);
                    }
                    return null;
                }));

        session.createConf(new CreateConfRequest(ConfType.VideoConf, "video_conf"), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("room-7", session.getLocalUserId());
        assertTrue(asked.toString(), asked.contains("getAccessInfo"));
    }
}
