/*
 * Create ding (D1), the screen: "/ding/create" opens DingCreateActivity; for a ding written from the
 * ding list ("new_ding") its content part shows a free-form draft whose text the user types in. The
 * header's send button sends through the content part, which first checks the draft: with no
 * receiver picked yet nothing is sent and the user is asked to pick receivers. A ding opened for
 * editing ("modify_ding", from its detail page) shows its receivers and its text.
 */
package com.alibaba.taurus.android.ding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.taurus.im.base.model.ding.DingModel;

import java.util.Collections;

import taurus.AppResources11;
import taurus.R;
import taurus.Router;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DingCreateActivityTest {

    @Test
    public void dingWithoutReceiversIsNotSentAndAsksForThem() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        Router.init(app);
        assertEquals(DingCreateActivity.class, Router.getInstance().findRoute("/ding/create"));

        Intent intent = new Intent(app, DingCreateActivity.class).putExtra("DingSourceType", "new_ding");
        DingCreateActivity activity = Robolectric.buildActivity(DingCreateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout container = activity.findViewById(AppResources11.id.read_unread_list_container);
        LinearLayout content = (LinearLayout) container.getChildAt(0);
        EditText text = (EditText) content.getChildAt(1);
        text.setText("Quarterly report due Friday");

        activity.onItemClick(null, "right");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.please_choose_recipient), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void dingOpenedForEditingShowsItsReceiversAndText() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        DingModel ding = new DingModel();
        ding.dingId = "d1";
        ding.notifyType = "app";
        ding.bodyType = "text";
        ding.textType = "plaintext";
        ding.dingBody = "{\"text\":\"Bring the contract\"}";
        DingModel.Target receiver = new DingModel.Target();
        receiver.userId = "7";
        receiver.userName = "Han Meimei";
        ding.receivers = Collections.singletonList(receiver);

        Intent intent = new Intent(app, DingCreateActivity.class).putExtra("DingSourceType", "modify_ding")
                .putExtra("DingDetailInfo", ding);
        DingCreateActivity activity = Robolectric.buildActivity(DingCreateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout container = activity.findViewById(AppResources11.id.read_unread_list_container);
        LinearLayout content = (LinearLayout) container.getChildAt(0);
        assertEquals("Han Meimei", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("Bring the contract", ((EditText) content.getChildAt(1)).getText().toString());
    }
}
