/*
 * Join meeting: a join action that asks for the pre-join page (as VideoConfNavigator's
 * navToPreJoinConfInfo builds it, here with mic and camera closed) opens the meeting page on the
 * pre-join preview, whose presenter shows the join request's mic off, the camera mask opaque and
 * the camera switch hidden. On a video meeting's preview the camera can be turned on, the join
 * button starts the join, and the page then hands over to the meeting's running page.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.pre;

import static taurus.TestSupport.endMeeting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.teleconf.mozi.activity.JoinConfIntent;
import com.alibaba.android.teleconf.mozi.activity.TeleConfIntentAction;
import com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity;
import com.alibaba.android.teleconf.mozi.v3.conf.running.MoziVideoConfRunningFragment;
import com.alibaba.android.teleconf.mozi.v3.conf.running.TeleVideoConfRunningV3Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.AppResources;
import taurus.AppResources4;
import taurus.AvatarService;
import taurus.BeanContext;
import taurus.CollaborativeController;
import taurus.CollaborativeManagerImpl;
import taurus.ConfEngine;
import taurus.R;
import taurus.StringResolver;
import taurus.ServiceLocator2;
import taurus.SessionTeleSettings;
import taurus.TeleSettings;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleVideoConfPreJoinFragmentV4Test {

    @After
    public void tearDown() throws Exception {
        endMeeting();
        TeleSettings.sessionProvider = null;
        CollaborativeController.managerFactory = null;
    }

    @Test
    public void preJoinActionShowsThePreviewWithTheRequestedMicAndCameraOff() {
        TeleVideoConfActivity page = openPreJoin();

        Fragment shown = page.getSupportFragmentManager().findFragmentById(AppResources.ViewIds.tele_video_fragment_host);
        assertTrue(shown instanceof TeleVideoConfPreJoinFragmentV4);
        View view = shown.getView();
        TextView mic = view.findViewById(AppResources4.ViewIds.conf_toggle_mic_icon);
        assertFalse(mic.isSelected());
        assertEquals(StringResolver.getString(R.string.TL_mic2__off_24), mic.getText().toString());
        assertEquals(View.GONE, view.findViewById(AppResources4.ViewIds.conf_switch_camera_btn).getVisibility());
        assertFalse(page.isFinishing());
    }

    /**
     * A video meeting (no audio-conference biz type) lets the camera be turned on before joining:
     * the tap opens it (icon on, switch button shown) instead of the audio conference's
     * "camera disabled" refusal.
     */
    @Test
    public void cameraTapOnAVideoMeetingsPreJoinTurnsTheCameraOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View view = preJoinPage(openPreJoin()).getView();
        View camera = view.findViewById(AppResources4.ViewIds.conf_toggle_camera_icon);

        camera.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(camera.isSelected());
        assertEquals(View.VISIBLE, view.findViewById(AppResources4.ViewIds.conf_switch_camera_btn).getVisibility());
    }

    /**
     * Joining a meeting by its id (the signed-in user has a name): the join button activates the
     * meeting at once (its join time is recorded) instead of asking for a name, which only the
     * room-code entry asks for.
     */
    @Test
    public void joinButtonOfAMeetingsPreJoinStartsTheJoin() {
        TeleVideoConfPreJoinFragmentV4 preJoin = preJoinPage(openPreJoin());

        preJoin.getView().findViewById(AppResources4.ViewIds.btn_join_conf).performClick();

        assertFalse(TextUtils.isEmpty(preJoin.getSession().getStatistics().get("conf_user_join_time")));
    }

    /**
     * Once the join has activated the meeting, the pre-join page hands over to the page with its
     * tag (as JoinConfCallback.handle does): the page shows the meeting's running page and stays.
     */
    @Test
    public void preJoinHandOverShowsTheRunningPage() throws Exception {
        TeleVideoConfActivity page = openPreJoin();
        TeleSettings.sessionProvider = SessionTeleSettings::obtain;
        CollaborativeController.managerFactory = CollaborativeManagerImpl::new;
        TestSupport.startMeeting();

        preJoinPage(page).notifyPreJoinPage();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(page.isFinishing());
        Fragment shown = page.getSupportFragmentManager().findFragmentById(AppResources.ViewIds.tele_video_fragment_host);
        assertTrue(shown instanceof TeleVideoConfRunningV3Fragment || shown instanceof MoziVideoConfRunningFragment);
    }

    private static TeleVideoConfPreJoinFragmentV4 preJoinPage(TeleVideoConfActivity page) {
        return (TeleVideoConfPreJoinFragmentV4) page.getSupportFragmentManager().findFragmentById(AppResources.ViewIds.tele_video_fragment_host);
    }

    private TeleVideoConfActivity openPreJoin() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        // The signed-in user, 501.
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface() {
            @Override
            public long getCurrentUid() {
                return 501L;
            }

            @Override
            public String getCurrentNick() {
                return "Me";
            }
        });
        ServiceLocator2.register(ContactInterface.class, new ContactInterface$$Impl());
        ConfEngine.getInstance().init(RuntimeEnvironment.getApplication());
        // As TeleConfMoziHelper.registerServices does at engine start: the session's beauty
        // settings are stored per user of this service.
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
        JoinConfIntent join = new JoinConfIntent();
        join.needPreJoin = true;
        join.confId = "588003";
        join.confType = ConfType.VideoConf.name();
        join.confTitle = "Weekly";
        join.closeMic = true;
        join.closeCamera = true;
        TeleConfIntentAction action = new TeleConfIntentAction();
        action.joinConfIntent = join;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleVideoConfActivity.class)
                .putExtra("conf-action", action);

        TeleVideoConfActivity page = Robolectric.buildActivity(TeleVideoConfActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
