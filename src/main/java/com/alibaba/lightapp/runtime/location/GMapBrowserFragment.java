/*
 * Displays a chosen destination on a Google map next to the device's own position, fixed through
 * the AMap-backed LocationProxy, and offers navigation and an optional taxi entry from the
 * destination's info window. The host first configures the fragment through the setter overrides
 * (marker, icons, radius, zoom, text, statistics ids). The map arrives asynchronously in
 * onMapReady, which then starts location through the permission helper. Every redraw goes through
 * resetMarker, which clears the map and re-adds both markers and the radius circle from the stored
 * fields. Location results update the current marker, and the info window's buttons or the
 * whole-window click lead to the map-app chooser or the taxi web page.
 */
package com.alibaba.lightapp.runtime.location;

import android.content.DialogInterface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.location.mapapps.GaodeMap;
import com.alibaba.lightapp.runtime.location.mapapps.MapApp;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.amap.api.location.AMapLocation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.LocationCallback;
import taurus.LocationMonitor;
import taurus.StringResolver;
import taurus.Tracker2;

public class GMapBrowserFragment extends AbstractMapBrowserFragment implements View.OnClickListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {


    private static final String TAG = "MapBrowserFragment";
    private GMapViewEx mGMapViewEx;
    private GoogleMap mGMap;
    private LocationCallback mLocationCallback;
    /**
     * Error retries left before location is abandoned: onError decrements it from 10 and stops
     * only once it is already below zero, so updates stop on the twelfth consecutive error.
     */
    private int mTryTimes = 10;
    private Location mCurrentLocation;
    /**
     * Position of the device itself, drawn with the current-marker icon; mMarker below is the
     * destination being browsed.
     */
    private LatLng mCurrentMarker;
    private int mCurrentMarkerResId = R.drawable.blue_ball;
    private float mCurrentMarkerAnchorX = 0.5f;
    private float mCurrentMarkerAnchorY = 0.5f;
    private LatLng mMarker;
    private Circle mMarkerCircle;
    private int mMarkerResId = R.drawable.icon_location_item_select;
    private float mMarkerAnchorX = 0.5f;
    private float mMarkerAnchorY = 0.5f;
    /**
     * Radius of the circle drawn around the destination; a circle is only added while it is above
     * zero.
     */
    private double mMarkerRadius;
    private String mLocationText;
    private ProgressTextBar mProgressTextBar;
    private static final float DEFAULT_ZOOM_VALUE = 17f;
    private float mZoomValue = DEFAULT_ZOOM_VALUE;

    private String mBizType;
    private List<MapApp> mMapApps;
    private AlertDialog mMapAppsDialog;
    //查看埋点
    private String mOrgId;
    private String mCid;
    private String mCorpId;
    /**
     * Read once when the fragment is constructed, so a gray switch change takes effect only for a
     * new fragment; it decides whether the info window shows navigate and taxi buttons.
     */
    private boolean mIsLocationBrowserSupportTaxi = GrayUtil.isLocationBrowserSupportTaxiG();

    public static Fragment newInstance() {
        GMapBrowserFragment fragment = new GMapBrowserFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gmap_browser_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Any failure while inflating or setting up the map view is caught, reported with a
            // toast and a trace, and ends the host activity instead of showing a broken map.
            super.onCreateView(inflater, container, savedInstanceState);
            initViews(savedInstanceState);
        } catch (Throwable throwable) {
            ActivityUtils.showToast(R.string.map_cant_use);
            RuntimeTrace.trace("lightapp", TAG, CommonUtils.getStackMsg(throwable));
            getActivity().finish();
        }
        return mFragmentView;
    }

    private void initViews(Bundle savedInstanceState) {
        // The map view must receive onCreate with the saved state before getMapAsync, and later
        // each lifecycle call is forwarded to it from the matching fragment callback.
        mGMapViewEx = (GMapViewEx) mFragmentView.findViewById(R.id.gmap_view);
        mGMapViewEx.onCreate(savedInstanceState);
        mProgressTextBar = (ProgressTextBar) mFragmentView.findViewById(R.id.gloading);
        mProgressTextBar.setText(R.string.search);
        mFragmentView.findViewById(R.id.gmap_location).setOnClickListener(this);
        mFragmentView.findViewById(R.id.gmap_location_mine).setOnClickListener(this);
        mGMapViewEx.getMapAsync(this);
    }

    @Override
    public void setMarkerRadius(double radius) {
        mMarkerRadius = radius;
    }

    /**
     * Reuses the existing circle by moving and resizing it; when the map is not ready yet nothing
     * is stored, so the next call tries to create it again.
     */
    private void addCircle(LatLng latLng, double radius) {
        if (mMarkerCircle == null) {
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.visible(true);
            circleOptions.center(latLng);
            circleOptions.radius(radius);
            circleOptions.fillColor(StringResolver.getColor(R.color.map_circle_fill_color));
            circleOptions.strokeColor(StringResolver.getColor(R.color.map_circle_stroke_color));
            circleOptions.strokeWidth(getResources().getInteger(R.integer.map_circle_stroke_width));
            circleOptions.visible(true);
            if (null != mGMap) {
                mMarkerCircle = mGMap.addCircle(circleOptions);
            }
        } else {
            mMarkerCircle.setCenter(latLng);
            mMarkerCircle.setRadius(radius);
        }
    }

    @Override
    public void setZoomValue(float zoomValue) {
        // Zero or negative values are ignored, keeping the previous zoom, which starts at 17.
        if (zoomValue > 0) {
            mZoomValue = zoomValue;
        }
    }

    @Override
    public void setBizType(String bizType) {
        mBizType = bizType;
    }

    private void setCurrentMarker(double lat, double lng) {
        mCurrentMarker = new LatLng(lat, lng);
        // Redrawing clears everything, so setting one marker also re-adds the other and the circle
        // from their stored fields.
        resetMarker();
    }

    @Override
    public void setCurrentMarkerResId(int currentMarkerResId, float currentMarkerAnchorX, float currentMarkerAnchorY) {
        this.mCurrentMarkerResId = currentMarkerResId;
        this.mCurrentMarkerAnchorX = currentMarkerAnchorX;
        this.mCurrentMarkerAnchorY = currentMarkerAnchorY;
    }

    protected MarkerOptions getCurrentMarkerOptions(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(mCurrentMarkerAnchorX, mCurrentMarkerAnchorY)
                .icon(BitmapDescriptorFactory.fromResource(mCurrentMarkerResId))
                .position(latLng);
        return markerOptions;
    }

    private void animateMapDefaultZoom(LatLng latLng) {
        animateMapZoom(latLng, mZoomValue);
    }

    private void animateMapCurrentZoom(LatLng latLng) {
        // Keeps whatever zoom the user currently has, unlike animateMapDefaultZoom, which jumps to
        // mZoomValue; the recenter buttons use this one.
        if (mGMap != null && mGMap.getCameraPosition() != null) {
            animateMapZoom(latLng, mGMap.getCameraPosition().zoom);
        }
    }

    private void animateMapZoom(LatLng latLng, float zoomValue) {
        if (mGMap != null) {
            mGMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomValue));
        }
    }

    @Override
    public void setMarker(double lat, double lng) {
        mMarker = new LatLng(lat, lng);
        resetMarker();
        // Before onMapReady both the redraw and the camera move do nothing because mGMap is null;
        // initLocation repeats the camera move once the map exists.
        animateMapDefaultZoom(mMarker);
    }

    @Override
    public void setMarkerResId(int markerResId, float markerAnchorX, float markerAnchorY) {
        mMarkerResId = markerResId;
        mMarkerAnchorX = markerAnchorX;
        mMarkerAnchorY = markerAnchorY;
    }

    @Override
    public void setLocationText(String locationText) {
        mLocationText = locationText;
    }

    protected MarkerOptions getMarkerOptions(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions().anchor(mMarkerAnchorX, mMarkerAnchorY)
                .icon(BitmapDescriptorFactory.fromResource(mMarkerResId))
                .position(latLng);
        // The snippet is what getInfoWindow puts in the popup text, so an empty location text
        // leaves the popup label blank.
        if (!TextUtils.isEmpty(mLocationText)) {
            markerOptions.snippet(mLocationText);
        }
        return markerOptions;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here is fine because getInfoWindow always returns a full custom view, and
        // the map only asks for contents when the window view is null.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated every time the map renders the info window, so the exposure event
        // below is also sent once per render.
        View inflatedView = View.inflate(getActivity(), R.layout.location_browser_popview, null);
        TextView textView = (TextView) inflatedView.findViewById(R.id.pop_text);
        textView.setText(marker.getSnippet());
        if (mIsLocationBrowserSupportTaxi) {
            //Exposure
            Tracker2.getInstance().exposureManual("Page_location_browser", "dt_im_location_taxi_g_view", getStatisticsParams());
            inflatedView.findViewById(R.id.navigate).setBackgroundResource(R.drawable.location_browser_navigate_bg);
            inflatedView.findViewById(R.id.navigate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNavigate();
                }
            });
            inflatedView.findViewById(R.id.taxi).setVisibility(View.VISIBLE);
            inflatedView.findViewById(R.id.taxi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoTaxi();
                }
            });
        }
        return inflatedView;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // With the taxi layout the window has its own navigate and taxi buttons, so a click on the
        // whole window is ignored; otherwise it opens the navigation chooser.
        if (mIsLocationBrowserSupportTaxi){
            return;
        }
        gotoNavigate();
    }

    private void gotoNavigate() {
        if (getActivity() != null) {
            Tracker2.getInstance().ctrlClicked("chat_location_navigate_click");
            // The installed map-app list is built only once and cached; a GaodeMap entry is put
            // first when none was found, so it is always offered even if not installed.
            if (mMapApps == null) {
                mMapApps = MapApp.getInstalledMapApps(getActivity());
                if (mMapApps != null) {
                    boolean gds = false;
                    for (MapApp app : mMapApps) {
                        if (app instanceof GaodeMap) {
                            gds = true;
                            break;
                        }
                    }
                    if (!gds) {
                        mMapApps.add(0, new GaodeMap(getActivity()));
                    }
                }
            }

            if (null == mMapApps) {
                return;
            }

            // The dialog is also built once and reused, so its item labels stay as they were on
            // the first open.
            if (mMapAppsDialog == null) {
                CharSequence[] items = new CharSequence[mMapApps.size()];
                int i = 0;
                for (MapApp app : mMapApps) {
                    items[i++] = app.getName();
                }

                mMapAppsDialog = new DDAppCompatAlertDialog.Builder(getActivity())
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Guards against a stale index; for example which is 2 with only
                                // two apps dismisses without acting.
                                if (mMapApps == null || which < 0 || which >= mMapApps.size()) {
                                    dialog.dismiss();
                                    return;
                                }
                                MapApp mapApp = mMapApps.get(which);
                                if (mapApp.isInstalled()) {
                                    // Routing needs both ends; without a current fix yet, choosing
                                    // an installed app just closes the dialog.
                                    if (mCurrentMarker != null && mMarker != null) {
                                        mapApp.route(mCurrentMarker.latitude, mCurrentMarker.longitude, null,
                                                mMarker.latitude, mMarker.longitude, mLocationText);
                                    }
                                } else {
                                    Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                                    // An app that is not installed opens its download address
                                    // through the navigator instead of routing.
                                    navigator.from(getActivity()).to(mapApp.downloadUrl());
                                }
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                mMapAppsDialog.show();
            }
        }
    }

    private void gotoTaxi(){
        Tracker2.getInstance().ctrlClicked("dt_im_location_taxi_g_click", getStatisticsParams());
        Bundle bundle = new Bundle();
        StringBuilder urlBuilder = new StringBuilder("https://n.office.example/app/h5-commute/index/index.html?source=imLocation");
        if (!TextUtils.isEmpty(mCid)) {
            urlBuilder.append("&&cid=").append(mCid);
        }

        // With a destination at lat 30.1 and lon 120.2 this appends lon=120.2 and then lat=30.1;
        // without a destination both parameters are left out.
        if (null != mMarker) {
            urlBuilder.append("&&lon=").append(mMarker.longitude);
            urlBuilder.append("&&lat=").append(mMarker.latitude);
        }

        // The location text is URI-encoded so spaces and separators in the place name cannot split
        // the query string.
        urlBuilder.append("&&name=").append(Uri.encode(mLocationText == null ? "" : mLocationText));
        String url = urlBuilder.toString();
        bundle.putString("url", url);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(getContext(), bundle);
    }

    private Map<String, String> getStatisticsParams(){
        // A new map is built on each call; orgId and corpId are whatever setStatisticsParams last
        // stored, null before it is called.
        Map<String, String> args = new HashMap<>();
        args.put("coolappCode", "YOUR_COOLAPP_CODE");
        args.put("contentIdName", "coolappCode");
        args.put("contentType", "CoolApp");
        args.put("bizScene", "commute");
        args.put("orgId", mOrgId);
        args.put("corpId", mCorpId);
        return args;

    }


    private void resetMarker() {
        Log.e("MapDebug", "mGMap=" + mGMap);
        if (null != mGMap) {
            // clear() removes every marker and shape from the map, so the cached circle reference
            // is dropped here and addCircle creates a fresh one.
            mGMap.clear();
            mMarkerCircle = null;
            if (null != mCurrentMarker) {
                mGMap.addMarker(getCurrentMarkerOptions(mCurrentMarker));
            }

            if (null != mMarker) {
                // The destination's info window is opened right away, so its popup with the
                // location text and buttons shows without a tap.
                mGMap.addMarker(getMarkerOptions(mMarker)).showInfoWindow();
                if (mMarkerRadius > 0) {
                    addCircle(mMarker, mMarkerRadius);
                }
            }
        }
    }

    @Override
    public void onResume() {
        if (mGMapViewEx != null) {
            mGMapViewEx.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mGMapViewEx != null) {
            mGMapViewEx.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LocationProxy proxy = LocationProxy.getInstance(mApp);
        // Stops the location request made in initLocation; the map view is destroyed after that,
        // then the fragment itself.
        proxy.stopLocation(mLocationCallback);
        if (mGMapViewEx != null) {
            mGMapViewEx.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        if (mGMapViewEx != null) {
            mGMapViewEx.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The destination button recenters on the browsed point and the mine button on the last
        // fix, both keeping the current zoom.
        if (R.id.gmap_location == id) {
            Tracker2.getInstance().ctrlClicked("chat_location_destination_click");
            backSelectedLocationClick();
        } else if (R.id.gmap_location_mine == id) {
            Tracker2.getInstance().ctrlClicked("chat_location_myself_click");
            backCurrentLocationClick();
        }
    }

    private void backCurrentLocationClick() {
        // Does nothing until the first successful location result has arrived.
        if (mCurrentLocation != null) {
            animateMapCurrentZoom(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
        }
    }

    private void backSelectedLocationClick() {
        if (mMarker != null) {
            animateMapCurrentZoom(mMarker);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Listeners and UI settings are applied only once a map exists, and location starts only
        // from here, so current-position updates never arrive before mGMap is set.
        if (googleMap == null) return;
        mGMap = googleMap;
        UiSettings settings = mGMap.getUiSettings();
        // The built-in location and zoom buttons are turned off because the layout's own buttons
        // handle recentering.
        settings.setMyLocationButtonEnabled(false);
        settings.setZoomControlsEnabled(false);
        mGMap.setInfoWindowAdapter(this);
        mGMap.setOnInfoWindowClickListener(this);
        // Routes through the permission helper, which calls initLocation when the location
        // permissions are available.
        GMapBrowserFragmentPermissionCompat.initLocationWithCheck(GMapBrowserFragment.this);

    }

    @NeedsPermission({"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    void initLocation() {
        final LocationProxy locationProxy = LocationProxy.getInstance(getContext());
        mLocationCallback = new LocationCallback() {
            @Override
            public void onSuccess(AMapLocation aMapLocation) {
                // Only one fix is wanted, so updates stop on the first success, which draws the
                // current marker and hides the searching bar.
                locationProxy.stopLocation(mLocationCallback);
                mCurrentLocation = aMapLocation;
                setCurrentMarker(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                mProgressTextBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(AMapLocation aMapLocation) {
                // The bar stays visible while retries remain and is hidden only when location is
                // given up.
                if (mTryTimes < 0) {
                    locationProxy.stopLocation(mLocationCallback);
                    mProgressTextBar.setVisibility(View.GONE);
                } else {
                    mTryTimes--;
                }
            }
        };
        locationProxy.startLocation(mLocationCallback);
        LocationMonitor.getInstance().record("startLocation", "GMapBrowserFragment_initLocation", mBizType);
        if (mMarker != null) {
            // Moves to the destination now that the map is ready, since a setMarker call made
            // earlier could not move the camera.
            animateMapDefaultZoom(mMarker);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result to the helper so that a grant can continue into
        // initLocation.
        GMapBrowserFragmentPermissionCompat.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void setStatisticsParams(String cid, String orgId, String corpId) {
        mCid = cid;
        mOrgId = orgId;
        mCorpId = corpId;
    }
}
