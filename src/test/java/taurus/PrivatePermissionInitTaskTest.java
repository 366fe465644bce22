/*
 * Post-launch prompts, the notification-permission prompt: on a device with the vendor's private
 * notification permission (Honor), the launch task learns at one launch that the permission applies and
 * from the next launch on registers the permission service; on that launch's home screen the
 * PrivatePermission stage asks the user, waits for the answer, and "go to settings" grants the
 * permission and lets the launch go on.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PrivatePermissionInitTaskTest {

    @Test
    public void honorDeviceAsksForThePermissionAndGrantsIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        ShadowBuild.setBrand("HONOR");
        // Not the app's first launch on this device.
        app.getSharedPreferences("permission_launch_status", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstLaunch", true).commit();

        new PrivatePermissionInitTask().run();
        assertNull(ServiceLocator2.getService(NotificationService.class));
        new PrivatePermissionInitTask().run();
        NotificationService service = ServiceLocator2.getService(NotificationService.class);
        assertTrue(service instanceof NotificationServiceImpl);

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        FragmentActivity home = controller.setup().get();
        final List<String> stages = new ArrayList<>();
        new PrivatePermissionProcessor().process(home, new Intent(), (handled, finish, intent) -> {
            stages.add("next " + handled + " " + finish);
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(stages.isEmpty());

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(home.getString(R.string.honor_permission_tip),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, stages.size());
        assertEquals("next false false", stages.get(0));
        assertEquals(11, service.queryPermissionStatus(home));
    }
}
