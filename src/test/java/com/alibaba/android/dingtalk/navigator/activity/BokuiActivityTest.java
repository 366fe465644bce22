/*
 * Receive shares (G5), the share entry page: a text another app shares (ACTION_SEND, text/plain)
 * opens BokuiActivity, which offers where to send it ("send to chat" or "send as ding"); picking
 * "send to chat" hands the share to the IM module's message forward page and closes the page. The page closes only once the app's start has finished its
 * onCreate; before that it waits and closes as soon as the start is done.
 */
package com.alibaba.android.dingtalk.navigator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalkim.base.IMInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import taurus.AppContextHolder;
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
}
