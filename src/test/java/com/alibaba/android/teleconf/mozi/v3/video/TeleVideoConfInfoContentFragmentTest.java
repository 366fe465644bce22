/*
 * Meeting info and share: a tap on the running meeting's title opens
 * TeleVideoConfRunningBottomInfoFragmentV3, whose first tab, the info page, shows the code and link
 * the share server gives for this meeting and withholds them once the meeting is locked; its QR
 * button opens the QR card, which prints the booked start and end of a meeting booked ahead.
 */
package com.alibaba.android.teleconf.mozi.v3.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static taurus.TestSupport.clients;
import static taurus.TestSupport.endMeeting;
import static taurus.TestSupport.setUpApplication;
import static taurus.TestSupport.startMeeting;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziShareGetShareInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziShareAppService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import taurus.AppResources4;
import taurus.BaseInflatedView;
import taurus.ConfRunningTitleFragment;
import taurus.DateTextFormatter;
import taurus.R;
import taurus.ResultCallback13;
import taurus.ServiceLocator2;
import taurus.ServiceRegistry3;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleVideoConfInfoContentFragmentTest {

    private static final long BOOKED_START = 1700000000000L;

    private Object realShareServer;
    private String shareLink = "https://meet.example.test/j/588001";
    private IConfSession session;
    private FragmentActivity activity;

    @After
    public void tearDown() throws Exception {
        endMeeting();
        clients().remove(MoziShareAppService.class);
        if (realShareServer != null) {
            clients().put(MoziShareAppService.class, realShareServer);
        }
    }

    /** A running meeting booked for one hour, and its info page as the title tap's panel gives it first. */
    @SuppressWarnings("unchecked")
    private View openInfoPage() throws Exception {
        realShareServer = clients().put(MoziShareAppService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziShareAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getShareInfo")) {
                        MoziShareGetShareInfoResultModel result = new MoziShareGetShareInfoResultModel();
                        result.roomCode = "588 001";
                        result.link = shareLink;
                        result.scheduleStartTime = BOOKED_START;
                        result.scheduleEndTime = BOOKED_START + 3_600_000L;
                        ((ResultCallback13<MoziShareGetShareInfoResultModel>) args[1]).onSuccess(result);
                    }
                    return null;
                }));
        setUpApplication(RuntimeEnvironment.getApplication());
        // the contact module, through which the page looks up its host
        ServiceLocator2.register(ContactInterface.class, new ServiceRegistry3.ContactProvider().createContact());
        session = startMeeting();
        session.getConfInfo().setAccessCode("588001");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConfRunningTitleFragment title = new ConfRunningTitleFragment();
        title.inflate2(new BaseInflatedView.InitContext(activity, null, null, activity.getSupportFragmentManager(), session, null));
        title.getItemView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment panel = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ConfRunningTitleFragment.INFO_PANEL_TAG);
        ViewPager pager = panel.requireView().findViewById(AppResources4.ViewIds.bottom_info_pager);
        Fragment page = ((MoziFragmentPagerAdapter) pager.getAdapter()).getItem(0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page.requireView();
    }

    @Test
    public void codeOfTheMeetingShowsUntilTheMeetingIsLocked() throws Exception {
        View page = openInfoPage();
        View codeRow = page.findViewById(AppResources4.ViewIds.ll_bottom_conf_code);
        assertEquals("588 001", ((TextView) page.findViewById(AppResources4.ViewIds.tv_bottom_conf_code_text)).getText().toString());
        assertEquals(View.VISIBLE, codeRow.getVisibility());

        // The server reports the meeting locked: the page hears it and withholds code and link.
        session.getStreamManager().setLockStatus(ConfInfo.LockStatus.LOCK);

        assertEquals(View.GONE, codeRow.getVisibility());
        assertEquals(View.GONE, page.findViewById(AppResources4.ViewIds.ll_bottom_conf_link).getVisibility());
    }

    @Test
    public void aLinkTheServerDoesNotGiveStaysHiddenAfterTheMeetingIsUnlocked() throws Exception {
        shareLink = "";
        View page = openInfoPage();
        View linkRow = page.findViewById(AppResources4.ViewIds.ll_bottom_conf_link);
        assertEquals(View.GONE, linkRow.getVisibility());

        session.getStreamManager().setLockStatus(ConfInfo.LockStatus.LOCK);
        session.getStreamManager().setLockStatus(ConfInfo.LockStatus.UNLOCK);

        // The code comes back; the link row, which has nothing to copy, does not.
        assertEquals(View.VISIBLE, page.findViewById(AppResources4.ViewIds.ll_bottom_conf_code).getVisibility());
        assertEquals(View.GONE, linkRow.getVisibility());
    }

    @Test
    public void qrCardOfABookedMeetingPrintsItsBookedStart() throws Exception {
        View page = openInfoPage();

        page.findViewById(AppResources4.ViewIds.iv_bottom_conf_qrcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TeleVideoConfQRCodeShareDialogFragment");
        Fragment card = dialog.getChildFragmentManager().getFragments().get(0);
        View cardView = card.requireView();
        assertEquals(View.VISIBLE, cardView.findViewById(R.id.conf_qrcode_reserved_panel).getVisibility());
        assertEquals(DateTextFormatter.getDottedDate(BOOKED_START),
                ((TextView) cardView.findViewById(R.id.conf_qrcode_start_date)).getText().toString());
    }
}
