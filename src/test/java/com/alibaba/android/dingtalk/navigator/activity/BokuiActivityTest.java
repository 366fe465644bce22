/*
 * Receive shares, the share entry page: a text another app shares (ACTION_SEND, text/plain)
 * opens BokuiActivity, which offers where to send it ("send to chat" or "send as ding"); picking
 * "send to chat" hands the share to the IM module's message forward page and closes the page. The page closes only once the app's start has finished its
 * onCreate; before that it waits and closes as soon as the start is done. From the app's start, a file another
 * app shares goes from the forward page to the share flow: the contact picker gives the receivers, and the share
 * dialog shows the file and sends it (here the IM server is not reachable, so the dialog closes unsent).
 */
package com.alibaba.android.dingtalk.navigator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalkim.activities.ModularMsgForwardActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.R;
import com.alibaba.taurus.SignedInStart;
import com.alibaba.taurus.contactselect.ContactSelectActivity;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.AppContextHolder;
import taurus.ContactSelectDataStore;
import taurus.ContactSelectEvent;
import taurus.ImShareDialogActivity;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BokuiActivityTest {

    @Test
    public void sharedTextOffersWhereToSendAndClosesOnceTheAppHasStarted() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        List<String> forwarded = new ArrayList<>();
        // the IM module's forward page, as the module registers its interface
        ServiceLocator2.register(IMInterface.class, new IMInterface() {
            @Override
            public void nav2MsgForwardPage(Context context, Bundle data, String targetType, String taskId, int flags) {
                forwarded.add(targetType + " " + taskId + " " + data.getString(Intent.EXTRA_TEXT));
            }
        });
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.org/report")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(BokuiActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(share, 0).activityInfo.name);

        BokuiActivity activity = Robolectric.buildActivity(BokuiActivity.class, share).setup().get();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(chooser);
        ListView ways = chooser.getListView();
        assertEquals(2, ways.getAdapter().getCount());

        // the app's start has not finished its onCreate yet: the page stays until it has
        ways.performItemClick(ways, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("[" + Intent.ACTION_SEND + " text/plain https://example.org/report]", forwarded.toString());
        assertFalse(activity.isFinishing());

        AppContextHolder.getInstance().getBaseDDContext().runMethodOnCreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(activity.isFinishing());
    }

    /** The app's start sets up process-wide singletons: the graphics mode gives it the start tests' sandbox. */
    @Test
    @Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSharedFileGoesThroughTheContactPickerToTheShareDialog() throws Exception {
        SignedInStart.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            File report = new File(app.getCacheDir(), "report.pdf");
            Files.write(report.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
            Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(report)).setPackage(app.getPackageName());
            assertEquals(BokuiActivity.class.getName(), app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
            BokuiActivity entry = Robolectric.buildActivity(BokuiActivity.class, share).setup().get();
            Intent forward = shadowOf(entry).getNextStartedActivity();
            assertEquals(ModularMsgForwardActivity.class.getName(), forward.getComponent().getClassName());
            assertTrue(Robolectric.buildActivity(ModularMsgForwardActivity.class, forward).setup().get().isFinishing());

            Intent picker = shadowOf(app).getNextStartedActivity();
            assertEquals(ContactSelectActivity.class.getName(), picker.getComponent().getClassName());
            Staff bob = new Staff();
            bob.accountId = "101";
            bob.name = "Bob";
            ContactSelectEvent<List<ContactSelectModel>> picked = new ContactSelectEvent<>("EVENT_SELECT_FINISH");
            picked.data = Collections.singletonList(new ContactSelectModel(bob));
            ContactSelectDataStore.getInstance().getEventProcessor(picker.getStringExtra("eventProcessor")).dispatchEvent(picked);
            shadowOf(Looper.getMainLooper()).idle();

            ImShareDialogActivity dialog = Robolectric.buildActivity(ImShareDialogActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            assertEquals("report.pdf", String.valueOf(((TextView) dialog.findViewById(R.id.tv_file_name)).getText()));
            dialog.findViewById(R.id.btn_share_send).performClick();
            for (int i = 0; i < 100 && !dialog.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(dialog.isFinishing());
        } finally {
            SignedInStart.stop();
        }
    }
}
