/*
 * Meeting share (V20), the meeting's share panel: the meeting's copy entry (the
 * dtconf_tele_share_item_copy plug-in) shows the meeting's copy title with the link glyph in its
 * cell.
 */
package com.alibaba.android.teleconf.mozi.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.AppResources9;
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
}
