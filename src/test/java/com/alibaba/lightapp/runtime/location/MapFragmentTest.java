/*
 * Light-app maps: the AMap pick fragment opened on a given point puts its marker there; when
 * the user drags the map, the marker follows the map's centre, and the snapshot of the picked
 * place is saved as an image file whose path reaches the page.
 */
package com.alibaba.lightapp.runtime.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.lightapp.runtime.R;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import taurus.AppContext2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MapFragmentTest {

    @Test
    public void draggingMovesTheMarkerAndTheSnapshotIsSaved() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MapFragment map = (MapFragment) MapFragment.newInstance();
        map.setLatitudeAndLongitude(30.27, 120.15);
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        Location start = map.getMarkerLocation();
        assertEquals(30.27, start.getLatitude(), 1e-9);
        assertEquals(120.15, start.getLongitude(), 1e-9);

        MapViewEx mapView = page.findViewById(R.id.map_view);
        mapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.28, 120.16)));
        Location picked = map.getMarkerLocation();
        assertEquals(30.28, picked.getLatitude(), 1e-9);
        assertEquals(120.16, picked.getLongitude(), 1e-9);

        final String[] path = new String[1];
        map.getMapScreenShot(new AbstractMapFragment.ScreenShotCallback() {
            @Override
            public void onPicGet(String p) {
                path[0] = p;
            }
        });
        for (int i = 0; i < 50 && path[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(path[0]);
        assertTrue(new File(path[0]).isFile());
    }
}
