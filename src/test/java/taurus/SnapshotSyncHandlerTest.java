/*
 * Group photo, the snapshot: the server's snapshot push for the running meeting (received by
 * SnapshotSyncHandler) starts the meeting's snapshot task, whose countdown (Previewing) the
 * countdown page shows; a push for another meeting starts nothing. When the countdown ends the
 * task shoots; a frame that cannot be captured (here: no signed-in user's video in a meeting that
 * has not reached its media room) is reported to the server as a failed snapshot (status 2, no
 * media id) and the task moves on to its result.
 */
package taurus;

import static taurus.TestSupport.clients;
import static taurus.TestSupport.endMeeting;
import static taurus.TestSupport.startMeeting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface$$Impl;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.biz.groupphoto.SnapshotTask;
import com.alibaba.android.teleconf.sdk.idl.MoziResolutionModel;
import com.alibaba.android.teleconf.sdk.idl.MoziSnapshotAppI;
import com.alibaba.android.teleconf.sdk.idl.MoziSnapshotInfoModel;
import com.alibaba.android.teleconf.sdk.idl.MoziSnapshotStatusChangeModel;
import com.alibaba.android.teleconf.sdk.idl.MoziUploadSnapshotInfoModel;
import com.alibaba.android.teleconf.sdk.idl.MoziUploadSnapshotInfoResultModel;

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
public class SnapshotSyncHandlerTest {

    private Object realSnapshotServer;

    @After
    public void tearDown() throws Exception {
        endMeeting();
        clients().remove(MoziSnapshotAppI.class);
        if (realSnapshotServer != null) {
            clients().put(MoziSnapshotAppI.class, realSnapshotServer);
        }
    }

    private static MoziSnapshotStatusChangeModel snapshotPush(String confId) {
        MoziResolutionModel resolution = new MoziResolutionModel();
        resolution.width = 640;
        resolution.height = 360;
        MoziSnapshotInfoModel info = new MoziSnapshotInfoModel();
        info.groupPhotoId = "gp-7";
        info.conferenceId = confId;
        info.status = 0;
        info.photoResolution = resolution;
        info.encodeFormat = "jpg";
        MoziSnapshotStatusChangeModel push = new MoziSnapshotStatusChangeModel();
        push.conferenceId = confId;
        push.snapShotInfo = info;
        return push;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pushStartsTheCountdownAndAFailedShotIsReported() throws Exception {
        List<String> reports = new ArrayList<>();
        realSnapshotServer = clients().put(MoziSnapshotAppI.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziSnapshotAppI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("uploadSnapshotInfo")) {
                        MoziSnapshotInfoModel info = ((MoziUploadSnapshotInfoModel) args[0]).snapshotInfo;
                        reports.add(info.groupPhotoId + " status " + info.status + " media " + info.mediaId);
                        ((ResultCallback13<MoziUploadSnapshotInfoResultModel>) args[1]).onSuccess(new MoziUploadSnapshotInfoResultModel());
                    }
                    return null;
                }));
        IConfSession session = startMeeting();
        // The snapshot is taken of the signed-in user's own video.
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface$$Impl());
        // The id the server gives the meeting on create.
        session.getConfInfo().setAccessCode("588001");
        SnapshotManager snapshots = SnapshotManager.getInstance(session);
        List<SnapshotTask.State> states = new ArrayList<>();
        snapshots.addListener(states::add);
        SnapshotSyncHandler handler = new SnapshotSyncHandler();

        handler.onReceived(List.of(snapshotPush("700002")), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(snapshots.getRunningTask());

        handler.onReceived(List.of(snapshotPush("588001")), null);
        shadowOf(Looper.getMainLooper()).idle();
        SnapshotTask task = snapshots.getRunningTask();
        assertNotNull(task);
        assertEquals(List.of(SnapshotTask.State.Previewing), states);

        // The countdown page advances the task when its count reaches zero.
        task.advance();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(SnapshotTask.State.Previewing, SnapshotTask.State.Shooting, SnapshotTask.State.Resulting), states);
        assertEquals(List.of("gp-7 status 2 media null"), reports);
    }
}
