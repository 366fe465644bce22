/*
 * Lets the user pick a location on an AMap map and returns it together with a map screenshot.
 * onCreate builds the views, installs the camera and button listeners, prepares reverse geocoding,
 * then asks for one high-accuracy fix. Each position change, whether the fix arrives or the camera
 * settles after a pan, updates CurrentLocationHolder and the local Location, then starts an async
 * reverse geocode that fills in address, name and region fields. OK captures the map, saves a PNG
 * and hands the Location to the callback on the holder's model; cancel finishes without reporting.
 * The Location is filled piece by piece across these callbacks, so the report carries whatever has
 * arrived by the time the screenshot completes.
 */
package com.chat.location.bundle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.extension.service.LogService;
import com.alibaba.taurus.android.location.openapi.model.Location;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ChatMapActivity extends Activity {

    private MapView mapView;
    private AMap aMap;
    private ViewGroup titleBar;
    private View cancelButton, okButton;
    private TextView locationText;
    private Marker locationMarker;
    private AMapLocationClient locationClient;
    private GeocodeSearch geocodeSearch;
    /**
     * Resolved while the object is built, before onCreate; reportResult checks it for null before
     * logging.
     */
    private LogService logService = LocationBundleApplication.getBundleContext().getService(LogService.class);
    /**
     * The result object sent to the callback. Its coordinates, address fields and image path are
     * written by different callbacks.
     */
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_map_layout);
        location = new Location();
        initViews(savedInstanceState);
        setupListeners();
        setupGeocodeSearch();
        // setupGeocodeSearch must run before startLocation because the location listener calls
        // reverseGeocode, which uses geocodeSearch.
        startLocation();
    }

    private void setupGeocodeSearch() {
        try {
            // If the constructor throws AMapException, the stack trace is printed and no listener
            // is installed.
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // Only the success code is handled; on a failure the Location keeps its fields
                    // from the previous result.
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (result != null && result.getRegeocodeAddress() != null
                                && result.getRegeocodeAddress().getFormatAddress() != null) {
                            // The name is reset first so an older result's name does not carry
                            // over. Order of choice: the first AOI name; if the AOI list is null
                            // or empty, the first POI title; then the formatted address if the
                            // name is still empty. Example: no AOIs and a first POI titled "X"
                            // gives the name "X".
                            location.setLocationName("");
                            String addressName = result.getRegeocodeAddress().getFormatAddress();
                            locationText.setText(addressName);
                            location.setAddress(addressName);
                            List<AoiItem> aoilns = result.getRegeocodeAddress().getAois();
                            if (aoilns != null && aoilns.size() > 0) {
                                AoiItem item = aoilns.get(0);
                                if (item != null) {
                                    location.setLocationName(item.getAoiName());
                                }
                            } else {
                                List<PoiItem> pioItems = result.getRegeocodeAddress().getPois();
                                if (pioItems != null && pioItems.size() > 0) {
                                    PoiItem item = pioItems.get(0);
                                    if (item != null) {
                                        location.setLocationName(item.getTitle());
                                    }
                                }
                            }
                            if (TextUtils.isEmpty(location.getLocationName())) {
                                location.setLocationName(addressName);
                            }
                            location.setCountry(result.getRegeocodeAddress().getCountry());
                            location.setProvince(result.getRegeocodeAddress().getProvince());
                            location.setProvinceCode(result.getRegeocodeAddress().getCountryCode());
                            location.setCity(result.getRegeocodeAddress().getCity());
                            location.setCityCode(result.getRegeocodeAddress().getCityCode());
                            // The district value fills both adName and district.
                            location.setAdName(result.getRegeocodeAddress().getDistrict());
                            location.setAdCode(result.getRegeocodeAddress().getAdCode());
                            location.setDistrict(result.getRegeocodeAddress().getDistrict());
                            if (result.getRegeocodeAddress().getRoads() != null && result.getRegeocodeAddress().getRoads().size() > 0) {
                                // Only the first road is used, stored as its toString() text.
                                location.setRoad(result.getRegeocodeAddress().getRoads().get(0).toString());
                            }
                            Log.e("xxx", "locationName: "+location.getLocationName());
                        }
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    private void initViews(Bundle bundle) {
        // Initialize map components
        mapView = findViewById(R.id.map_view);
        // The map view must get the saved Bundle before getMap; the other lifecycle overrides
        // forward to it the same way.
        mapView.onCreate(bundle);
        aMap = mapView.getMap();

        // Initialize controls
        titleBar = findViewById(R.id.map_title_bar);
        cancelButton = findViewById(R.id.map_cancel);
        okButton = findViewById(R.id.map_ok);
        locationText = findViewById(R.id.location_text);

        // Applies the location already in CurrentLocationHolder, if there is one, so the map opens
        // there before the device fix arrives.
        applyLocationState(CurrentLocationHolder.getCurrentLocation());
    }

    private void applyLocationState(LocationModel location) {
        // With no stored model, the style, zoom and camera are left at the map's defaults.
        if (location == null) {
            return;
        }
        refreshLocation(location);
        applyMyLocationStyle(location);
        moveCameraTo(location);
    }

    private void moveCameraTo(LocationModel location) {
        double[] latlng = location.getLatLng();
        // getLatLng() is read as an array, index 0 as latitude and index 1 as longitude.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latlng[0], latlng[1])));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client stays null if its creation threw in startLocation, so it is destroyed only
        // when it exists.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    private void applyMyLocationStyle(LocationModel location) {
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationType(5);
        style.showMyLocation(true);
        // Alpha 0 makes the outline and the accuracy circle fully transparent, so only the marker
        // icon is visible.
        style.strokeColor(Color.argb(0, 0, 0, 0));
        style.radiusFillColor(Color.argb(0, 0, 0, 0));
        if (location.getIcon() != null) {
            style.myLocationIcon(BitmapDescriptorFactory.fromBitmap(location.getIcon()));
        }
        // Zoom changes only for a positive level; zero or less keeps the current zoom.
        if (location.getZoomLevel() > 0) {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(location.getZoomLevel()));
        }
        aMap.setMyLocationStyle(style);
        aMap.setMyLocationEnabled(true);

        aMap.getUiSettings().setMyLocationButtonEnabled(true);
    }

    private void reverseGeocode(LatLonPoint latLng) {
        // Searches within a radius of 200 using AMap coordinates. The "all" extension asks for the
        // extended result whose AOIs, POIs and roads are read in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLng, 200, "autonavi");
        query.setExtensions("all");
        geocodeSearch.getFromLocationAsyn(query);
    }

    private void setupListeners() {
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The picked point is the map centre after a pan finishes, not a tapped point.
                LatLng markerPos = cameraPosition.target;
                LocationModel currentLocation = CurrentLocationHolder.getCurrentLocation();
                // The stored model is rebuilt from the current one with new coordinates;
                // reportResult later reads the callback from whatever model is stored here.
                LocationModel.LocationModelBuilder locationModelBuilder = new LocationModel.LocationModelBuilder(currentLocation);
                locationModelBuilder.withLatLng(markerPos.latitude, markerPos.longitude);
                CurrentLocationHolder.setCurrentLocation(
                        locationModelBuilder.build()
                );
                refreshLocation(CurrentLocationHolder.getCurrentLocation());

                location.setLatitude(markerPos.latitude);
                location.setLongitude(markerPos.longitude);

                // Reverse geocoding
                LatLonPoint latLonPoint = new LatLonPoint(markerPos.latitude, markerPos.longitude);
                reverseGeocode(latLonPoint);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The capture is asynchronous: the result is reported and the activity finished
                // later from the screenshot callback.
                captureMap();
            }
        });
    }

    private void startLocation() {
        // The null check keeps a repeated call from creating a second client.
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(this);
                AMapLocationClientOption clientOption = new AMapLocationClientOption();
                clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // Asks for a single fix instead of continuous updates.
                clientOption.setOnceLocation(true);
                clientOption.setNeedAddress(true);
                locationClient.setLocationOption(clientOption);
                com.alibaba.wireless.security.aopsdk.replace.com.amap.api.location.AMapLocationClient.startLocation(locationClient);

                locationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // A null location is ignored and the map keeps its current state.
                        if (aMapLocation != null) {
                            LocationModel currentLocation = CurrentLocationHolder.getCurrentLocation();
                            LocationModel.LocationModelBuilder locationModelBuilder = new LocationModel.LocationModelBuilder(currentLocation);
                            locationModelBuilder.withLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            CurrentLocationHolder.setCurrentLocation(
                                    locationModelBuilder.build()
                            );
                            refreshLocation(CurrentLocationHolder.getCurrentLocation());
                            moveCameraTo(currentLocation);
                            location.setLatitude(aMapLocation.getLatitude());
                            location.setLongitude(aMapLocation.getLongitude());

                            // Reverse geocoding
                            LatLonPoint latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            reverseGeocode(latLonPoint);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void captureMap() {
        // Only the one-argument onMapScreenShot acts on the result; the overload with a status is
        // left empty.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                if (bitmap != null) {
                    // Save the bitmap to external cache directory
                    saveScreenshot(bitmap);
                }
                // Success sends empty error fields. A null bitmap or a failed save reports failure
                // with code "100" and a message for the user.
                if (location.getLocationImgPath() != null) {
                    reportResult(true, "", "");
                } else {
                    reportResult(false, "100", "获取位置失败，请重试");
                }
                finish();
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
            }
        });
    }

    private void saveScreenshot(Bitmap bitmap) {
        // The name is the current time in milliseconds plus "-map.png" (for example
        // <millis>-map.png), placed in the external cache directory.
        File file = new File(getExternalCacheDir(), System.currentTimeMillis()+"-map.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("compress returned false");
            }
            out.flush();
        } catch (Exception e) {
            Log.e("ChatMapActivity", "saveScreenshot failed", e);
            file.delete();
            return;
        }
        // The path is recorded only when the file was written and closed completely.
        location.setLocationImgPath(file.getAbsolutePath());
    }

    private void reportResult(boolean success, String errorID, String message) {
        LocationModel currentLocation = CurrentLocationHolder.getCurrentLocation();
        // Nothing is reported if the holder has no model or the model has no callback. On success,
        // the address and image path are also logged, joined by "|".
        if (currentLocation != null && currentLocation.getCallback() != null) {
            if (success) {
                currentLocation.getCallback().onResult(location);
                if (logService != null) {
                    logService.info("chat_map", location.getAddress()+"|"+location.getLocationImgPath());
                }
            } else {
                currentLocation.getCallback().onError(errorID, message);
            }
        }
    }

    private void refreshLocation(LocationModel location) {
    }
}
