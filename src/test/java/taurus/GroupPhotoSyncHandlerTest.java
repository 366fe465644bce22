/*
 * Group photo: starting a group photo asks the group-photo server to open a task for this
 * meeting, and the meeting's GroupPhotoManager starts collecting (what the countdown shows); the
 * server's status push, received by GroupPhotoSyncHandler, moves it to collected. A push for
 * another meeting changes nothing.
 */
package taurus;

import static taurus.TestSupport.endMeeting;
import static taurus.TestSupport.clients;
import static taurus.TestSupport.startMeeting;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager;
import com.alibaba.android.teleconf.sdk.idl.MoziCreateGroupPhotoImageModel;
import com.alibaba.android.teleconf.sdk.idl.MoziCreateGroupPhotoImageResultModel;
import com.alibaba.android.teleconf.sdk.idl.MoziGroupPhotoAppI;
import com.alibaba.android.teleconf.sdk.idl.MoziGroupPhotoInfoModel;
import com.alibaba.android.teleconf.sdk.idl.MoziGroupPhotoStatusChangeModel;
import com.alibaba.android.teleconf.sdk.idl.MoziStartGroupPhotoModel;
import com.alibaba.android.teleconf.sdk.idl.MoziStartGroupPhotoResultModel;
import com.alibaba.doraemon.Doraemon;
import com.selrovel.idl.service.ResultError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GroupPhotoSyncHandlerTest {

    private Object realPhotoServer;

    /** The engine lets go of the meeting as when it reports Ended; registrations go. */
    @After
    public void tearDown() throws Exception {
        endMeeting();
        clients().remove(MoziGroupPhotoAppI.class);
        if (realPhotoServer != null) {
            clients().put(MoziGroupPhotoAppI.class, realPhotoServer);
        }
    }

    private static MoziGroupPhotoStatusChangeModel statusPush(String confId, String photographer, int status, long version) {
        MoziGroupPhotoInfoModel info = new MoziGroupPhotoInfoModel();
        info.conferenceId = confId;
        info.groupPhotoId = "gp-7";
        info.photographerId = photographer;
        info.startTime = 1000L;
        info.effectiveDuration = 10L;
        info.status = status;
        info.version = version;
        MoziGroupPhotoStatusChangeModel push = new MoziGroupPhotoStatusChangeModel();
        push.conferenceId = confId;
        push.groupPhotoInfo = info;
        return push;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void startedGroupPhotoCollectsAndThePushCompletesIt() throws Exception {
        if (Doraemon.getContext() == null) {
            Doraemon.setContext(RuntimeEnvironment.getApplication());
        }
        List<String> requests = new ArrayList<>();
        realPhotoServer = clients().put(MoziGroupPhotoAppI.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziGroupPhotoAppI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startGroupPhoto")) {
                        requests.add("start " + ((MoziStartGroupPhotoModel) args[0]).conferenceId);
                        MoziStartGroupPhotoResultModel result = new MoziStartGroupPhotoResultModel();
                        result.groupPhotoId = "gp-7";
                        result.effectiveDuration = 10L;
                        ((ResultCallback13<MoziStartGroupPhotoResultModel>) args[1]).onSuccess(result);
                    }
                    return null;
                }));
        IConfSession session = startMeeting();
        // The id the server gives the meeting on create.
        session.getConfInfo().setAccessCode("588001");
        String self = session.getSelf().getUid();
        GroupPhotoManager photo = GroupPhotoManager.getInstance(session);
        List<String> states = new ArrayList<>();
        photo.addStateChangeListener((oldState, newState) -> states.add(oldState + ">" + newState));

        photo.startGroupPhoto(new Callback3<Void>() {
            @Override
            public void onSuccess3(Void result) {
            }

            @Override
            public void onFailure(CallResult failure) {
                states.add("failed " + CallResult.toText(failure));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start 588001"), requests);
        assertEquals(GroupPhotoManager.State.Collecting, photo.getState());

        GroupPhotoSyncHandler handler = new GroupPhotoSyncHandler();
        handler.onReceived(List.of(statusPush("700002", self, 1, 1L)), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GroupPhotoManager.State.Collecting, photo.getState());

        handler.onReceived(List.of(statusPush("588001", self, 1, 1L)), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Init>Collecting", "Collecting>Collected"), states);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shareAgainAfterAFailedMergeMergesThePhoto() throws Exception {
        if (Doraemon.getContext() == null) {
            Doraemon.setContext(RuntimeEnvironment.getApplication());
        }
        IConfSession session = startMeeting();
        session.getConfInfo().setAccessCode("588001");
        MoziGroupPhotoStatusChangeModel collected = statusPush("588001", session.getSelf().getUid(), 1, 1L);
        collected.groupPhotoInfo.title = "Team";
        MoziGroupPhotoStatusChangeModel merged = statusPush("588001", session.getSelf().getUid(), 2, 2L);
        merged.groupPhotoInfo.title = "Team";
        // The server's first merge fails; the second returns the merged photo.
        List<String> merges = new ArrayList<>();
        realPhotoServer = clients().put(MoziGroupPhotoAppI.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziGroupPhotoAppI.class}, (proxy, method, args) -> {
                    ResultCallback13<MoziCreateGroupPhotoImageResultModel> callback =
                            (ResultCallback13<MoziCreateGroupPhotoImageResultModel>) args[1];
                    merges.add(((MoziCreateGroupPhotoImageModel) args[0]).groupPhotoId);
                    if (merges.size() == 1) {
                        callback.caught(new ResultError("500", "busy"), null);
                    } else {
                        MoziCreateGroupPhotoImageResultModel result = new MoziCreateGroupPhotoImageResultModel();
                        result.groupPhotoInfo = merged.groupPhotoInfo;
                        callback.onSuccess(result);
                    }
                    return null;
                }));
        GroupPhotoManager photo = GroupPhotoManager.getInstance(session);
        // The server reports the photos collected.
        new GroupPhotoSyncHandler().onReceived(List.of(collected), null);

        // The user taps share; the merge fails.
        photo.mergeGroupPhoto("footer", 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Share merges only from Collected or Merged, so the user can tap it again.
        assertEquals(GroupPhotoManager.State.Collected, photo.getState());
        photo.mergeGroupPhoto("footer", 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("gp-7", "gp-7"), merges);
        assertEquals(GroupPhotoManager.State.Merged, photo.getState());
    }
}
