/*
 * Extension point that the host calls to view or choose a location. Both entry points store a
 * LocationModel in CurrentLocationHolder and then start an activity, and ChatMapPreviewActivity
 * reads the model from the holder rather than from the intent extras. isPluginAvailable must run
 * first, because it is the only place where context is set.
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

import taurus.ResultCallback9;

/**
 * 地图组建扩展，负责完成在自己app里，定位信息的选择及查看。
 * 选择的时候，应该回调给钉钉
 */
@Extension(
        id = "dingding_qzt_map_extension",
        target = "map"
)
public class MapLocationExtension extends EpMap {
    /**
     * Set only in isPluginAvailable, and null until then.
     */
    private Context context;

    @Override
    public boolean isPluginAvailable(Context context) {
        this.context = context;
        return true;
    }

    @Override
    public void navToViewLocationPage(LocationParams params) {
        Intent intent = new Intent(context, ChatMapPreviewActivity.class);
        // NEW_TASK is required because context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        double latitude = params.getLatitude();
        double longitude = params.getLongitude();
        String locationName = params.getLocationName();

        Log.e("xxx", latitude + " ; " + longitude + " ; " + locationName);

        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);

        // Must come before startActivity, since ChatMapPreviewActivity reads the holder in
        // onCreate. Viewing passes no callback.
        publishLocation(latitude, longitude, locationName, null);
        context.startActivity(intent);
    }

    @Override
    public void navToChooseLocationPage(LocationParams params,
            ResultCallback9<Location> callback) {
        Intent intent = new Intent(context, ChatMapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        double latitude = params.getLatitude();
        double longitude = params.getLongitude();

        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);

        // Choosing starts with an empty name and keeps the callback in the model so the chosen
        // location can be passed back later.
        publishLocation(latitude, longitude, "", callback);

        context.startActivity(intent);
    }

    private void publishLocation(double latitude, double longitude,
            String locationName, ResultCallback9<Location> callback) {
        LocationModel.LocationModelBuilder builder = new LocationModel.LocationModelBuilder();

        // Every model gets zoom 15 and the bundle's marker drawable. The holder keeps only the
        // newest model and drops any earlier one.
        builder.withZoomLevel(15)
                .withLocationName(locationName)
                .withLatLng(latitude, longitude)
                .withIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.chat_icon_location_marker))
                .withCallback(callback);

        CurrentLocationHolder.setCurrentLocation(builder.build());
    }
}
