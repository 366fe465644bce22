/*
 * Choose call type from a group chat: the chat title's call entry, with the app's default
 * settings, shows the call-type sheet (MenuDialog): a row for the video call, the voice call and
 * the voice meeting, each with its name and the tip under it; tapping the video call opens the
 * meeting page for the group.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity;
import com.alibaba.android.teleconf.widget.MenuDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GroupCallSheetTest {

    @After
    public void tearDown() {
        TestSupport.restoreGroup("cid$9");
        LoginManager.getInstance().logout();
    }

    @Test
    public void groupCallEntryListsTheCallTypes() throws InterruptedException {
        long me = TestSupport.signIn();
        TestSupport.saveGroupProfiles(me);
        ServiceLocator2.register(ImChatService.class, new ImChatServiceImpl());
        new TeleconfAddMenuManager().registerMenu();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ChatTitleCallMenu call = new ChatTitleCallMenu();
        BaseChatMenu.BindContext context = new BaseChatMenu.BindContext();
        context.activity = chat;
        context.conversation = TestSupport.serveGroup("cid$9", me);
        call.bindContext(context);

        // The title bar shows the entry, then the user taps it.
        assertTrue(call.isVisible());
        call.onClick(chat);

        // The group's members are looked up on a worker thread; the sheet follows on the main one.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(sheet), sheet instanceof MenuDialog);
        ListView rows = sheet.findViewById(R.id.list_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        assertEquals(3, names.size());
        assertEquals(chat.getString(TeleConfHelper.getVideoConfTitleRes(false)), names.get(0));
        assertFalse(names.contains(""));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tip_content).getVisibility());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent opened = TestSupport.nextStartedPage(chat);
        assertEquals(TeleVideoConfActivity.class.getName(), opened.getComponent().getClassName());
    }
}
