/*
 * Flutter pages: opening a Flutter page as a fragment (FlutterNavigator.createFragment, as the
 * Flutter service builds it) hands the page URL, its params and its engine id to the page fragment,
 * and closing the hosted page broadcasts the destroyed page with its URL and query map.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dingtalk.flutterimpl.container.DTFlutterFragment;

import io.flutter.embedding.android.FlutterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FlutterNavigatorTest {

    @Test
    public void createdPageFragmentCarriesUrlAndParamsAndReportsItsDestroy() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        List<Intent> destroyed = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                destroyed.add(intent);
            }
        }, new IntentFilter("dutter_page_destroyed_notification"));
        Map<String, Object> params = new HashMap<>();
        params.put("cid", "42");

        FlutterFragment fragment = FlutterNavigator.createFragment("demo_page", params, "engine-7", false);

        assertTrue(fragment instanceof DTFlutterFragment);
        DTFlutterFragment page = (DTFlutterFragment) fragment;
        assertEquals("demo_page", page.l());
        assertEquals(params, page.m());
        assertEquals("engine-7", page.n());

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, destroyed.size());
        assertEquals("demo_page", destroyed.get(0).getStringExtra("f_page"));
        assertEquals(params, destroyed.get(0).getSerializableExtra("f_query_map"));
    }
}
