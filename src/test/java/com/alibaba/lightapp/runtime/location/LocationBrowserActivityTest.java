/*
 * Location pages from the app's start: a module asks the light-app runtime
 * for a place's map page; the page stays open on its map with the buttons that bring back the
 * place and the user's own position (AMap in China). With Play services on the device and a
 * recent fix abroad, the map page and the location picker take the Google map and stay open too.
 */
package com.alibaba.lightapp.runtime.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.amap.LocationCache;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.SignedInStart;
import com.alibaba.taurus.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationBrowserActivityTest {

    /** The pages the test opened, destroyed after it. */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void tearDown() throws InterruptedException {
        for (ActivityController<?> page : pages) {
            page.destroy();
        }
        SignedInStart.stop();
    }

    private <T extends Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        pages.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Fragment shown(FragmentActivity page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private LocationBrowserActivity openMapPage(HomeActivity home) {
        Bundle place = new Bundle();
        place.putDouble("location_latitude", 30.27);
        place.putDouble("location_longitude", 120.15);
        place.putString("location_text", "West Lake");
        new LightAppRuntimeReverseInterfaceImpl().navToLocationBrowserPage(home, place);
        return open(LocationBrowserActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aPlacesMapPageStaysOpenOnItsMap() throws Exception {
        HomeActivity home = SignedInStart.start().get();

        LocationBrowserActivity page = openMapPage(home);
        assertFalse(page.isFinishing());
        assertTrue(shown(page) instanceof MapBrowserFragment);
        assertTrue(page.findViewById(R.id.map_view) instanceof MapViewEx);
        assertTrue(page.findViewById(R.id.map_view).getHeight() > 0);
        assertEquals("West Lake", page.getSupportActionBar().getTitle().toString());
        assertTrue(page.findViewById(R.id.map_location).isShown());
        assertTrue(page.findViewById(R.id.map_location_mine).isShown());
    }

    @Test
    public void theGoogleMapPagesStayOpenAbroad() throws Exception {
        HomeActivity home = SignedInStart.start().get();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        LocationCache.saveLocationCache(app, 48.85, 2.35);

        LocationBrowserActivity page = openMapPage(home);
        assertFalse(page.isFinishing());
        assertTrue(shown(page) instanceof GMapBrowserFragment);
        assertNotNull(page.findViewById(R.id.gmap_view));

        Bundle here = new Bundle();
        here.putDouble("EXTRA_LATITUDE", 48.85);
        here.putDouble("EXTRA_LONGITUDE", 2.35);
        new LightAppRuntimeReverseInterfaceImpl().navToLocationPage(home, here);
        LocationActivityV2 picker = open(LocationActivityV2.class, shadowOf(home).getNextStartedActivity());
        assertFalse(picker.isFinishing());
        assertTrue(shown(picker) instanceof GMapFragment);
        assertTrue(picker.findViewById(R.id.gloading).isShown());
    }
}
