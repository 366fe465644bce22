/*
 * Location pick page: a module asks the light-app runtime for the location page; the link it
 * opens reaches LocationActivityV2, which shows the map on the caller's point; its search button opens
 * the place search screen there, and a place the user picks on that screen comes back to the page,
 * which moves its map marker onto it and stays open for the user to confirm.
 */
package com.alibaba.lightapp.runtime.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.lightapp.runtime.R;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LocationActivityV2Test {

    @Test
    public void placePickedOnTheSearchScreenMovesTheMapMarker() {
        LocationActivityV2 page = openPage();
        assertFalse(page.isFinishing());

        page.findViewById(R.id.search_btn).performClick();
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(PoiSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(30.27, search.getDoubleExtra(LocationActivityV2.DEFAULT_LOCATION_LATITUDE, 0), 1e-9);
        assertEquals(120.15, search.getDoubleExtra(LocationActivityV2.DEFAULT_LOCATION_LONGITUDE, 0), 1e-9);

        // the user taps a place on the search screen: it comes back to be shown on the map
        PoiItem place = new PoiItem("B0FFG", new LatLonPoint(30.26, 120.14), "West Lake", "Longjing Rd");
        shadowOf(page).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("poi_item_key", place).putExtra("poi_complete_key", false));
        shadowOf(Looper.getMainLooper()).idle();

        MapFragment map = (MapFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Location marker = map.getMarkerLocation();
        assertEquals(30.26, marker.getLatitude(), 1e-9);
        assertEquals(120.14, marker.getLongitude(), 1e-9);
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPlaceSearchThatFailsStopsTheSpinner() throws InterruptedException {
        LocationActivityV2 page = openPage();

        // a place abroad is searched on the app's server, which this host does not reach: the search fails
        page.findViewById(R.id.search_btn).performClick();
        Intent search = shadowOf(page).getNextStartedActivity();
        PoiItem place = new PoiItem("B0FFP", new LatLonPoint(48.85, 2.35), "Louvre", "Rue de Rivoli");
        shadowOf(page).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("poi_item_key", place).putExtra("poi_complete_key", false));
        View spinner = page.findViewById(R.id.progress);
        for (int i = 0; i < 100 && spinner.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.GONE, spinner.getVisibility());
    }

    /** A module asks the runtime for the location page on the caller's point; the link it opens reaches the page. */
    private static LocationActivityV2 openPage() {
        Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putDouble("EXTRA_LATITUDE", 30.27);
        extras.putDouble("EXTRA_LONGITUDE", 120.15);
        new LightAppRuntimeReverseInterfaceImpl().navToLocationPage(caller, extras);
        Intent route = shadowOf(caller).getNextStartedActivity();
        assertEquals(LocationActivityV2.class.getName(),
                application.getPackageManager().resolveActivity(route, 0).activityInfo.name);

        ActivityController<LocationActivityV2> controller = Robolectric.buildActivity(LocationActivityV2.class, route);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        LocationActivityV2 page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
