/*
 * Meeting share, the meeting's share panel: the meeting's copy entry (the
 * dtconf_tele_share_item_copy plug-in) shows the meeting's copy title with the link glyph in its
 * cell, and the email entry hands the mail app the whole title and invitation.
 */
package com.alibaba.android.teleconf.mozi.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.AppResources9;
import taurus.ConfShareIntentsKt;
import taurus.R;
import taurus.ShareItemCopyPlugin;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ShareConfSelectDialogV3Test {

    @Test
    public void copyEntryShowsTheLinkGlyph() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareConfSelectDialogV3.ShareItemHolder holder =
                new ShareConfSelectDialogV3.ShareItemHolder(activity, new FrameLayout(activity), null);

        holder.bind(new ShareItemCopyPlugin().createDialog(activity));

        TextView title = holder.itemView.findViewById(AppResources9.Id.conf_share_item_text);
        TextView glyph = holder.itemView.findViewById(AppResources9.Id.conf_share_item_icon_font);
        assertEquals(activity.getString(R.string.dtconf_share_conf_copy), title.getText().toString());
        assertEquals(View.VISIBLE, glyph.getVisibility());
        assertEquals(activity.getString(R.string.icon_link), glyph.getText().toString());
    }

    @Test
    public void emailEntryKeepsTheWholeLinkAndTitle() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String link = "https://qr.conf-app.example/j?code=123&pwd=4#top";

        ConfShareIntentsKt.shareByEmail(activity, "Q&A 100%", "Join: " + link);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // read as a mail app reads a mailto link: fields split at "&", then each value decoded
        Map<String, String> fields = new HashMap<>();
        for (String field : mail.getData().getEncodedSchemeSpecificPart().substring(1).split("&")) {
            String[] pair = field.split("=", 2);
            fields.put(pair[0], pair.length > 1 ? Uri.decode(pair[1]) : "");
        }
        assertEquals("Q&A 100%", fields.get("subject"));
        assertEquals("Join: " + link, fields.get("body"));
    }
}
