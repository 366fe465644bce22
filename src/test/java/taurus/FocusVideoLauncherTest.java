/*
 * Room devices: casting the meeting to a room screen by the code the screen shows looks the
 * screen up at the server-code service, moves the meeting to that device with the device's id,
 * service id and token (no verify code needed for this device), then opens the device-control page
 * for this meeting and device.
 */
package taurus;

import static taurus.TestSupport.endMeeting;
import static taurus.TestSupport.clients;
import static taurus.TestSupport.startMeeting;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.android.dingtalk.navigator.NavigatorInterface;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.sdk.idl.model.QueryRoomByServerCodeParam;
import com.alibaba.android.teleconf.sdk.idl.model.QueryRoomByServerCodeResult;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.SwitchClientByQrParam;
import com.alibaba.android.teleconf.sdk.idl.service.FocusVideoIService;
import com.alibaba.android.teleconf.sdk.idl.service.ServerCodeIService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FocusVideoLauncherTest {

    private final Map<Class<?>, Object> realClients = new HashMap<>();

    /** Plays the app's router: records the page it is asked to open. */
    private static class Router extends NavigatorInterface {
        final List<Uri> opened = new ArrayList<>();

        @Override
        public String getHomeActivitySchemeUri() {
            return "";
        }

        @Override
        public void setHomeActivitySchemeUri(String uri) {
        }

        @Override
        public void nav2FilePage(Activity activity, String pkgName, String targetAction, int maxSelection) {
        }

        @Override
        public void nav2HomePage(Activity context, Bundle extras) {
        }

        @Override
        public void nav2WebViewPage(Activity activity, Bundle bundle) {
        }

        @Override
        public void navigateFromUrlInternally(Activity activity, Uri uri, Bundle bundle) {
        }

        @Override
        public void setHomeActivityName(String activityName) {
        }

        @Override
        public boolean navigateToNativeFromUrlIfMatch(Activity activity, Uri uri, Intent intent) {
            return false;
        }

        @Override
        public int navigateFromUrl(Activity activity, Uri uri, Intent intent) {
            opened.add(uri);
            return 0;
        }
    }

    /** The engine lets go of the meeting as when it reports Ended; registrations go. */
    @After
    public void tearDown() throws Exception {
        endMeeting();
        for (Map.Entry<Class<?>, Object> entry : realClients.entrySet()) {
            clients().remove(entry.getKey());
            if (entry.getValue() != null) {
                clients().put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void castCodeMovesTheMeetingToTheRoomDeviceAndOpensItsControlPage() throws Exception {
        List<String> calls = new ArrayList<>();
        realClients.put(ServerCodeIService.class, clients().put(ServerCodeIService.class, Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ServerCodeIService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("queryRoomByServerCode")) {
                        calls.add("lookup " + ((QueryRoomByServerCodeParam) args[0]).currentCode);
                        QueryRoomByServerCodeResult room = new QueryRoomByServerCodeResult();
                        room.devId = 9001L;
                        room.devServId = 3;
                        room.token = "room-token";
                        room.roomName = "Room 5F";
                        room.corpId = "corp1";
                        room.switchType = 1;
                        ((ResultCallback13<QueryRoomByServerCodeResult>) args[1]).onSuccess(room);
                    }
                    return null;
                })));
        realClients.put(FocusVideoIService.class, clients().put(FocusVideoIService.class, Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{FocusVideoIService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("switchClientByQr")) {
                        SwitchClientByQrParam request = (SwitchClientByQrParam) args[0];
                        calls.add("switch " + request.confId + " " + request.devId + "/" + request.devServId + " " + request.token);
                        ((ResultCallback13<ResultModel>) args[1]).onSuccess(new ResultModel());
                    }
                    return null;
                })));
        Router router = new Router();
        ServiceLocator.register(NavigatorInterface.class, router);
        IConfSession session = startMeeting();
        // The id the server gives the meeting on create.
        session.getConfInfo().setAccessCode("588001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FocusVideoLauncher.joinRoomByCode(activity, session, "SC123");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("lookup SC123", "switch 588001 9001/3 room-token"), calls);
        assertEquals(1, router.opened.size());
        Uri page = router.opened.get(0);
        assertEquals("/videoControl", page.getEncodedFragment());
        assertEquals("588001", page.getQueryParameter("confId"));
        assertEquals("9001", page.getQueryParameter("devId"));
        assertEquals("SC123", page.getQueryParameter("castCode"));
        assertEquals("room-token", page.getQueryParameter("tk"));
    }
}
