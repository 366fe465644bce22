/*
 * Chat map: the host asks the location bundle to pick a location; the pick page is opened with
 * the given point, the user moves the map, and OK hands the map's centre and a saved snapshot of
 * the map back to the host's callback.
 */
package com.chat.location.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.taurus.android.location.openapi.model.Location;
import com.alibaba.taurus.android.location.openapi.model.LocationParams;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

import taurus.BundleHandle;
import taurus.ResultCallback9;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ChatMapActivityTest {

    @Test
    public void okReturnsTheMapCentreAndASnapshot() {
        Application app = RuntimeEnvironment.getApplication();
        new LocationBundleApplication().onApplicationCreate(new BundleHandle(app, LocationBundleApplication.BUNDLE_ID));

        final Location[] picked = new Location[1];
        MapLocationExtension map = new MapLocationExtension();
        assertTrue(map.isPluginAvailable(app));
        map.navToChooseLocationPage(new LocationParams.Builder().withCoordinates(30.27, 120.15).build(),
                new ResultCallback9<Location>() {
                    @Override
                    public void onResult(Location result) {
                        picked[0] = result;
                    }

                    @Override
                    public void onError(String code, String reason) {
                        throw new AssertionError(code + " " + reason);
                    }
                });

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatMapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(30.27, intent.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(120.15, intent.getDoubleExtra("longitude", 0), 1e-9);
        ActivityController<ChatMapActivity> page = Robolectric.buildActivity(ChatMapActivity.class, intent).setup().visible();
        MapView mapView = page.get().findViewById(R.id.map_view);

        mapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.28, 120.16)));
        page.get().findViewById(R.id.map_ok).performClick();

        assertNotNull(picked[0]);
        assertEquals(30.28, picked[0].getLatitude(), 1e-9);
        assertEquals(120.16, picked[0].getLongitude(), 1e-9);
        assertTrue(new File(picked[0].getLocationImgPath()).isFile());
    }
}
