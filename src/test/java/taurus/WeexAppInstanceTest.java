/*
 * Windmill apps: the Weex app runtime that WeexContentProvider registers hands an app the
 * results of what it started. The host activity passes results to the app's lifecycle listener,
 * which runs them through the app's bridges and broadcasts them inside the app: an activity result
 * as windmill.ACTION_ON_ACTIVITY_RESULT_FILTER with request code, result code and result URI, a
 * permission result as actionRequestPermissionsResult with the permissions and grants.
 */
package taurus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.weex.WeexContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class WeexAppInstanceTest {

    @Test
    public void resultsOfStartedActivitiesAndPermissionsReachTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(WeexContentProvider.class);
        AppInstance app = AppInstanceManager.getInstance().createAppInstance(context, WMLAppType.WEEX, null, null);
        assertTrue(app instanceof WeexAppInstance);

        List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(new Intent(intent));
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        broadcasts.registerReceiver(receiver, new IntentFilter(ActivityResultKeys.ACTION_FILTER));
        broadcasts.registerReceiver(receiver, new IntentFilter("actionRequestPermissionsResult"));
        try {
            app.getLifecycleListener().onActivityResult(7, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("file:///sdcard/DCIM/photo.jpg")));
            app.getLifecycleListener().onRequestPermissionsResult(9, new String[]{Manifest.permission.CAMERA},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            broadcasts.unregisterReceiver(receiver);
            app.getLifecycleListener().onDestroy2();
            AppInstanceManager.getInstance().removeInstance(app);
            // other tests run without the provider (Robolectric creates no manifest provider)
            AppInstanceManager.getInstance().registerFactory(WMLAppType.WEEX, null);
        }

        assertEquals(2, received.size());
        Intent result = received.get(0);
        assertEquals(ActivityResultKeys.ACTION_FILTER, result.getAction());
        assertEquals(7, result.getIntExtra(ActivityResultKeys.REQUEST_CODE_KEY, -1));
        assertEquals(Activity.RESULT_OK, result.getIntExtra(ActivityResultKeys.RESULT_CODE_KEY, -1));
        assertEquals("file:///sdcard/DCIM/photo.jpg", result.getStringExtra(ActivityResultKeys.RESULT_URI_KEY));
        assertNull(result.getData());
        Intent permissions = received.get(1);
        assertEquals(9, permissions.getIntExtra("requestCode", -1));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, permissions.getStringArrayExtra("permissions"));
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, permissions.getIntArrayExtra("grantResults"));
    }
}
