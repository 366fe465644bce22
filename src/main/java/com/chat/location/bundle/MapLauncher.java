/*
 * Hands the data of the map page about to open (MapPreviewData) to the bundle's map pages: they
 * read the current LocationModel from CurrentLocationHolder, so launch turns the data into one
 * (zoom, name, coordinates, marker) and stores it there, with the caller's result callback
 * answered when the chooser reports a location or an error.
 */
package com.chat.location.bundle;

import com.alibaba.taurus.android.location.openapi.model.Location;

import taurus.ErrorInfo;
import taurus.ResultCallback;
import taurus.ResultCallback9;

public final class MapLauncher {

    private MapLauncher() {
    }

    public static void launch(MapPreviewData data) {
        double[] coordinates = data.getCoordinates();
        LocationModel.LocationModelBuilder builder = new LocationModel.LocationModelBuilder()
                .withZoomLevel(data.getZoomLevel())
                .withLocationName(data.getLocationName())
                .withIcon(data.getMarker())
                .withCallback(callback(data.getCallback()));
        if (coordinates != null && coordinates.length >= 2) {
            builder.withLatLng(coordinates[0], coordinates[1]);
        }
        CurrentLocationHolder.setCurrentLocation(builder.build());
    }

    private static ResultCallback9<Location> callback(final ResultCallback<Location> callback) {
        if (callback == null) {
            return null;
        }
        return new ResultCallback9<Location>() {
            @Override
            public void onResult(Location result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String code, String reason) {
                callback.onError(new ErrorInfo(code, reason));
            }
        };
    }
}
