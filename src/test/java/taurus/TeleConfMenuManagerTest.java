/*
 * Action sheet rows (TeleConfMenuManager.showActionList): entries without a menu action are not
 * shown, and tapping a row runs the listener of the entry shown in that row. A menu listener
 * (setMenuListener) hears the row tapped in a menu sheet (showPersistentMenu).
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.teleconf.widget.MenuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfMenuManagerTest {

    @Test
    public void tappingARowRunsThatRowsAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> ran = new ArrayList<>();
        ConfDialogOptions.DialogItem hidden = new ConfDialogOptions.DialogItem(null);
        hidden.setClickListener((dialog, which) -> ran.add("hidden"));
        ConfDialogOptions.DialogItem voice = new ConfDialogOptions.DialogItem(new MenuAction(1, "Voice call"));
        voice.setClickListener((dialog, which) -> ran.add("voice"));
        ConfDialogOptions.DialogItem video = new ConfDialogOptions.DialogItem(new MenuAction(2, "Video call"));
        video.setClickListener((dialog, which) -> ran.add("video"));

        new TeleConfMenuManager(activity).showActionList(Arrays.asList(hidden, voice, video));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        ((AlertDialog) sheet).getListView().performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("voice"), ran);
    }

    @Test
    public void menuListenerHearsTheTappedSheetRow() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicked = new ArrayList<>();
        TeleConfMenuManager menu = new TeleConfMenuManager(activity);
        menu.setMenuListener(new TeleConfMenuManager.OnMenuListener() {
            @Override
            public void onMenuClick(int which) {
                clicked.add(which);
            }

            @Override
            public void onMenuItemSelected(CharSequence[] menus, int which) {
            }
        });

        menu.showPersistentMenu("Audio", Arrays.asList(menu.createTitledListItem("Speaker", "s"),
                menu.createTitledListItem("Receiver", "r")));
        shadowOf(Looper.getMainLooper()).idle();

        MenuDialog sheet = (MenuDialog) ShadowDialog.getLatestDialog();
        ((ListView) sheet.findViewById(AppResources9.id.list_view)).performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(1), clicked);
    }
}
