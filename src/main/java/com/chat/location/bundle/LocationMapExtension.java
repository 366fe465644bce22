/*
 * Bridges the host's map extension point to this bundle's map pages. Each navigation call builds
 * an intent for the preview or chooser activity and passes the coordinates as extras. It then
 * hands a MapPreviewData to MapLauncher and starts the activity. The context captured in
 * isPluginAvailable is used by every later call, so that method has to run before either
 * navigation method.
 */
package com.chat.location.bundle;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.dingtalk.extension.annotation.Extension;
import com.alibaba.taurus.android.location.openapi.extensionpoint.EpMap;
import com.alibaba.taurus.android.location.openapi.model.Location;
import com.alibaba.taurus.android.location.openapi.model.LocationParams;

import taurus.ResultCallback;

@Extension(id = "dingding_qzt_map_extension", target = "map")
public class LocationMapExtension extends EpMap {

    /**
     * Stays null until isPluginAvailable runs; both navigation methods and openChatMap dereference
     * it.
     */
    private Context context;

    @Override
    public boolean isPluginAvailable(Context context) {
        this.context = context;
        return true;
    }


    @Override
    public void navToViewLocationPage(LocationParams locationParams) {
        Intent intent = new Intent(context, ChatMapPreviewActivity.class);
        // Required because the stored context may not be an Activity, and starting an activity
        // from a non-Activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final double lat = locationParams.getLatitude();
        final double lng = locationParams.getLongitude();
        String name = locationParams.getLocationName();

        Log.e("xxx", "" + lat + " ; " + lng + " ; " + name);

        intent.putExtra("latitude", lat);
        intent.putExtra("longitude", lng);


        // Preview passes the location name but no callback; this runs before startActivity, so
        // MapLauncher already holds the data when the page is launched.
        openChatMap(lat, lng, name, null);

        context.startActivity(intent);
    }

    @Override
    public void navToChooseLocationPage(LocationParams locationParams, ResultCallback<Location> callback) {
        Intent intent = new Intent(context, ChatMapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final double lat = locationParams.getLatitude();
        final double lng = locationParams.getLongitude();

        intent.putExtra("latitude", lat);
        intent.putExtra("longitude", lng);

        // The chooser gets an empty name and the caller's callback instead.
        openChatMap(lat, lng, "", callback);

        context.startActivity(intent);


    }


    // Hands the map data for the page being opened to the launcher
    private void openChatMap(double lat, double lng, String name, ResultCallback<Location> callback) {
        MapPreviewData location = new MapPreviewData.Builder()
                .setZoomLevel(15)
                .setLocationName(name)
                .setCoordinates(lat, lng)
                .setMarker(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.chat_icon_location_marker))
                .setCallback(callback)
                .build();

        MapLauncher.launch(location);
    }


}
