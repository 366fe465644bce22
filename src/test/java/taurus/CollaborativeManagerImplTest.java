/*
 * Document co-sharing: when a cloud document is picked for sharing in a running meeting, the
 * meeting's collaborative manager (built per session as TeleConfMoziHelper's factory does) asks
 * the document portal to start a flash sharing for this meeting with the document's space, file
 * and extension; a screen share started while another member shares a document asks first
 * whether to take the share over.
 */
package taurus;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingJoinParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingStartParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingStartVO;
import com.alibaba.android.mozisdk.mozi.idl.service.DingTalkDocPortalIService;
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CollaborativeManagerImplTest {

    private final List<String> portalCalls = new ArrayList<>();
    private Object realPortal;
    private final ConfSessionConverter<ICollaborativeManager> realFactory = CollaborativeController.managerFactory;

    @After
    public void tearDown() throws Exception {
        CollaborativeController.managerFactory = realFactory;
        clients().remove(DingTalkDocPortalIService.class);
        if (realPortal != null) {
            clients().put(DingTalkDocPortalIService.class, realPortal);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickedDocumentStartsAFlashSharingOfThisMeeting() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        // The document portal server, in place of the long-link client.
        DingTalkDocPortalIService portal = (DingTalkDocPortalIService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DingTalkDocPortalIService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startFlashSharing")) {
                        FlashSharingStartParam param = (FlashSharingStartParam) args[0];
                        portalCalls.add("start " + param.conferenceId + " " + param.spaceId + "/" + param.fileId + " " + param.docExt);
                        ((ResultCallback13<FlashSharingStartVO>) args[1]).onSuccess(new FlashSharingStartVO());
                    }
                    return null;
                });
        realPortal = clients().put(DingTalkDocPortalIService.class, portal);

        ConfInfo info = new ConfInfo(ConfType.VideoConf, "conf");
        AttributeStore statistics = new AttributeStore();
        PropertyStore qualityStats = new PropertyStore();
        IConfSession session = (IConfSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IConfSession.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getState":
                            return IConfSession.ConfState.Running;
                        case "getConfInfo":
                            return info;
                        case "getLocalUserId":
                            return "588001";
                        case "getStatistics":
                            return statistics;
                        case "getQualityStats":
                            return qualityStats;
                        default:
                            return null;
                    }
                });
        // As TeleConfMoziHelper registers CollaborativeController.managerFactory.
        ICollaborativeManager manager = new CollaborativeManagerImpl(session);

        JSONObject dentry = new JSONObject();
        dentry.put("spaceId", "space-7");
        dentry.put("dentryId", "file-9");
        dentry.put("name", "Plan.docx");
        manager.startDocShare(dentry, "{\"from\":\"meeting\"}");

        assertEquals(List.of("start 588001 space-7/file-9 {\"from\":\"meeting\"}"), portalCalls);
    }

    @Test
    public void aNewSharingIdOfTheMeetingIsJoined() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        DingTalkDocPortalIService portal = (DingTalkDocPortalIService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DingTalkDocPortalIService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("joinFlashSharing")) {
                        FlashSharingJoinParam param = (FlashSharingJoinParam) args[0];
                        portalCalls.add("join " + param.conferenceId + " " + param.flashSharingId);
                    }
                    return null;
                });
        realPortal = clients().put(DingTalkDocPortalIService.class, portal);

        ConfInfo info = new ConfInfo(ConfType.VideoConf, "conf");
        AttributeStore statistics = new AttributeStore();
        PropertyStore qualityStats = new PropertyStore();
        IConfSession session = (IConfSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IConfSession.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getState":
                            return IConfSession.ConfState.Running;
                        case "getConfInfo":
                            return info;
                        case "getLocalUserId":
                            return "588001";
                        case "getStatistics":
                            return statistics;
                        case "getQualityStats":
                            return qualityStats;
                        default:
                            return null;
                    }
                });
        new CollaborativeManagerImpl(session);

        // The meeting's stored sharing id turns to a sharing another member has started.
        qualityStats.put("collaborative_flash_sharing_id", "fs-2");

        assertEquals(List.of("join 588001 fs-2"), portalCalls);
    }

    @Test
    public void screenShareOverAnotherMembersDocumentAsksToTakeOver() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        AttributeStore statistics = new AttributeStore();
        IConfSession session = (IConfSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IConfSession.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getState":
                            return IConfSession.ConfState.Running;
                        case "getStatistics":
                            return statistics;
                        default:
                            return null;
                    }
                });
        // The meeting's collaborative manager knows a document share that is not the user's own.
        ICollaborativeManager manager = (ICollaborativeManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ICollaborativeManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("hasSharing")) {
                        return true;
                    }
                    if (method.isDefault()) {
                        return InvocationHandler.invokeDefault(proxy, method, args);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE
                            : method.getReturnType() == long.class ? 0L : null;
                });
        CollaborativeController.managerFactory = s -> manager;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> started = new ArrayList<>();

        ScreenShareDialogs.showWithSession(activity, session, () -> started.add("share"));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(AppResources9.string.dt_conf_video_collaborative_override_other, ""),
                message.getText().toString());
        assertTrue(started.isEmpty());
    }
}
