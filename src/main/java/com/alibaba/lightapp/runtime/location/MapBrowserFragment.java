/*
 * Shows a target point on an AMap map inside a fragment, with the device's own position added once
 * a single location fix arrives. The user can fly back to either point or pick a map app to route
 * there. Host code configures the marker, icons, radius, zoom, text and statistics through the
 * setters. onCreateView then binds the map view, sets up the map and requests location through the
 * permission helper. Every change to the two points goes through resetMarker, which wipes the map
 * and redraws both markers, the info window and the radius circle; when the taxi flag is on, the
 * info window also offers a ride page.
 */
package com.alibaba.lightapp.runtime.location;

import android.content.DialogInterface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.alibaba.lightapp.runtime.location.statistic.LocationStatistic;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.LocationCallback;
import taurus.LocationMonitor;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.Logger3;
import taurus.StringResolver;

public class MapBrowserFragment extends AbstractMapBrowserFragment
        implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener
{
    private static final String TAG = "MapBrowserFragment";

    /**
     * Handle to the radius circle around the target; null means none is drawn, and resetMarker
     * sets it back to null after clearing the map.
     */
    private Circle mMarkerCircle;

    /**
     * Device position from the first successful location fix; null until then, and used as the
     * route start in gotoNavigate.
     */
    private LatLng mCurrentMarker;
    /**
     * Remaining retries for location errors. From 10, errors 1 to 11 each decrement it, reaching
     * -1, and the 12th error unregisters the callback.
     */
    private int mTryTimes = 10;

    /**
     * Target point; it is the route destination, and its coordinates go into the taxi URL.
     */
    private LatLng mMarker;
    private String mLocationText;
    /**
     * Last fix kept only for the "my location" button.
     */
    private Location mCurrentLocation;
    private LocationCallback mLocationCallback;

    /**
     * Zoom used when flying to a point with animateMapDefaultZoom; only setZoomValue changes it.
     */
    private float mZoomValue = 17.0f;
    private static final float DEFAULT_ZOOM_VALUE = 17.0f;

    /**
     * Builds a fresh map on each call; orgId and corpId stay null until setStatisticsParams has
     * run.
     */
    private Map<String, String> getStatisticsParams() {
        Map<String, String> params = new HashMap<>();
        params.put("coolappCode", "COOLAPP_CODE_PLACEHOLDER");
        params.put("contentIdName", "coolappCode");
        params.put("contentType", "CoolApp");
        params.put("bizScene", "commute");
        params.put("orgId", mOrgId);
        params.put("corpId", mCorpId);
        return params;
    }

    private String mCid;
    private String mOrgId;
    private String mCorpId;

    /**
     * Stores ids for later use: orgId and corpId feed the statistics params, and cid goes only
     * into the taxi URL.
     */
    @Override
    public void setStatisticsParams(String cid, String orgId, String corpId){
        mCid = cid;
        mOrgId = orgId;
        mCorpId = corpId;
    }

    /**
     * @return 该类的实例
     */
    public static Fragment newInstance() {
        Fragment fragment = new MapBrowserFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_map_browser_layout;
    }

    private List<MapApp> mMapApps;

    private MapViewEx mMapViewEx;

    private AMap mAMap;

    /**
     * Icon and anchor for the device-position marker; the 0.5/0.5 default centres the icon on the
     * point.
     */
    private int mCurrentMarkerResId = R.drawable.blue_ball;
    private float mCurrentMarkerAnchorX = 0.5f, mCurrentMarkerAnchorY = 0.5f;

    @Override
    public void setCurrentMarkerResId(int id, float anchorX, float anchorY) {
        this.mCurrentMarkerResId = id;
        this.mCurrentMarkerAnchorX = anchorX;
        this.mCurrentMarkerAnchorY = anchorY;
    }

    /**
     * Used by resetMarker for the device marker, so icon changes show only after the next redraw.
     */
    protected MarkerOptions getCurrentMarkerOptions(LatLng latLng) {
        return new MarkerOptions().anchor(mCurrentMarkerAnchorX, mCurrentMarkerAnchorY)
                .icon(BitmapDescriptorFactory.fromResource(mCurrentMarkerResId))
                .position(latLng);
    }

    /**
     * Each new fix triggers a full redraw of both markers and the circle.
     */
    private void setCurrentMarker(double latitude,
                                  double longitude) {
        mCurrentMarker = new LatLng(latitude, longitude);
        resetMarker();
    }

    /**
     * Circle radius in metres; zero or negative means resetMarker draws no circle.
     */
    private double mMarkerRadius;

    /**
     * 添加圆
     */
    private void addCircle(LatLng latLng, double radius) {
        // The first call creates the circle and later calls only move and resize it. If the map is
        // not ready, the handle stays null and the next call tries again.
        if (mMarkerCircle == null) {
            CircleOptions options = new CircleOptions();
            options.visible(true);
            options.center(latLng);
            options.radius(radius);
            options.fillColor(StringResolver.getColor(R.color.map_circle_fill_color));
            options.strokeColor(StringResolver.getColor(R.color.map_circle_stroke_color));
            options.strokeWidth((float) (getResources().getInteger(R.integer.map_circle_stroke_width)));
            options.visible(true);
            if (mAMap != null) {
                mMarkerCircle = mAMap.addCircle(options);
            }
        } else {
            mMarkerCircle.setCenter(latLng);
            mMarkerCircle.setRadius(radius);
        }
    }

    /**
     * 设置标识的指定半径的范围
     * @param radius 范围大小(单位:米)
     */
    @Override
    public void setMarkerRadius(double radius) {
        // Only stored; the circle appears on the next resetMarker, so set it before setMarker or
        // before a location fix arrives.
        mMarkerRadius = radius;
    }

    /**
     * 动画显示指定位置的地图
     * @param latLng 位置坐标
     */
    private void animateMapDefaultZoom(LatLng latLng) {
        animateMapZoom(latLng, mZoomValue);
    }

    /**
     * Keeps the zoom level the user has chosen instead of resetting to mZoomValue; does nothing
     * while the map or its camera position is missing.
     */
    private void animateMapCurrentZoom(LatLng latLng) {
        if (mAMap == null || mAMap.getCameraPosition() == null) {
            return;
        }

        animateMapZoom(latLng, mAMap.getCameraPosition().zoom);
    }

    private void animateMapZoom(LatLng latLng, float zoom) {
        if (mAMap != null) {
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }

    /**
     * 设置标志点的位置
     * @param latitude 纬度
     * @param longitude 经度
     */
    @Override
    public void setMarker(double latitude, double longitude) {
        // If the map does not exist yet (before onCreateView), both the redraw and the fly-to do
        // nothing. initLocation later flies to mMarker, and the marker is drawn on the next
        // resetMarker, such as after a location fix.
        mMarker = new LatLng(latitude, longitude);
        resetMarker();
        animateMapDefaultZoom(mMarker); // 设置Marker之后，默认动画flyTo到指定位置
    }

    /**
     * 设置放大的Zoom级别
     * @param zoom 放大缩放级别，仅接受大于0的值
     */
    @Override
    public void setZoomValue(float zoom) {
        // Zero and negative values are ignored; for example, setZoomValue(0) leaves the previous
        // value, 17 by default.
        if (zoom > 0) {
            mZoomValue = zoom;
        }
    }

    private int mMarkerResId = R.drawable.icon_location_item_select;
    private float mMarkerAnchorX = 0.5f, mMarkerAnchorY = 0.5f;

    @Override
    public void setMarkerResId(int id, float anchorX, float anchorY) {
        this.mMarkerResId = id;
        this.mMarkerAnchorX = anchorX;
        this.mMarkerAnchorY = anchorY;
    }

    /**
     * The snippet carries the location text that getInfoWindow shows; empty or null text leaves
     * the snippet unset.
     */
    protected MarkerOptions getMarkerOptions(LatLng latLng) {
        MarkerOptions options = new MarkerOptions().anchor(mMarkerAnchorX, mMarkerAnchorY)
                .icon(BitmapDescriptorFactory.fromResource(mMarkerResId))
                .position(latLng);
        if (!TextUtils.isEmpty(mLocationText))
        {
            options.snippet(mLocationText);
        }
        return options;
    }

    @Override
    public void setLocationText(String locationText) {
        mLocationText = locationText;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new popup view is inflated each time the window is shown, and its text comes from the
        // marker snippet rather than from mLocationText directly.
        View view = View.inflate(getActivity(), R.layout.location_browser_popview, null);
        TextView textView = (TextView) view.findViewById(R.id.pop_text);
        textView.setText(marker.getSnippet());

        // In taxi mode the popup gets its own navigate and taxi buttons, and an exposure event is
        // logged on every build of the window.
        if (mIsLocationBrowserSupportTaxi) {
            Tracker2.getInstance().exposureManual("Page_location_browser", "dt_im_location_taxi_view", getStatisticsParams());
            (view.findViewById(R.id.navigate)).setBackgroundResource(R.drawable.location_browser_navigate_bg);
            (view.findViewById(R.id.navigate)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNavigate();
                }
            });

            (view.findViewById(R.id.taxi)).setVisibility(View.VISIBLE);
            (view.findViewById(R.id.taxi)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoTaxi();
                }
            });
        }

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // In taxi mode the popup buttons handle clicks, so a tap on the window itself is ignored;
        // otherwise the whole window opens navigation.
        if (mIsLocationBrowserSupportTaxi) {
            return;
        }

        gotoNavigate();
    }

    /**
     * Built once and shown again on later taps, so its item names are fixed at the first build.
     */
    private AlertDialog mMapAppsDialog;

    private void gotoNavigate() {
        Logger3.log("lightapp", TAG, "onclick gotoNavigate");
        LocationVipAlarm.alarm("step_route_location", "start gotoNavigate", null, true);
        if (getActivity() != null) {
            Tracker2.getInstance().ctrlClicked("chat_location_navigate_click");
            // The installed-app list is queried once and cached for the fragment's life.
            if (mMapApps == null) {
                mMapApps = MapApp.getInstalledMapApps(getActivity());

                if (mMapApps != null) {
                    boolean hasGaode = false;
                    for (MapApp mapApp : mMapApps) {
                        if (mapApp instanceof GaodeMap) {
                            hasGaode = true;
                            break;
                        }
                    }

                    // GaodeMap is put first when it is missing, so it is always offered; if it is
                    // not installed, picking it opens its download URL.
                    if (!hasGaode) {
                        mMapApps.add(0, new GaodeMap(getActivity()));
                    }
                }
            }

            // Only a null list ends here; a non-null list always holds at least the GaodeMap entry
            // after the step above.
            if (mMapApps == null) {
                Logger3.log("lightapp", TAG, "goto navigate fail, mMapApps is empty");
                LocationVipAlarm.alarm("step_route_location", null, "mMapApps is empty");
                return;
            }

            if (mMapAppsDialog == null) {
                CharSequence[] names = new CharSequence[mMapApps.size()];
                int index = 0;
                for (MapApp app : mMapApps) {
                    names[index] = app.getName();
                    index++;
                }

                mMapAppsDialog = new DDAppCompatAlertDialog.Builder(getActivity())
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Logger3.log("lightapp", TAG, "goto navigate select app, which=" + which);
                                // b stays true on the download path, so the failure alarm fires
                                // only for a bad index or a failed route.
                                boolean b = true;
                                if (mMapApps != null && which >= 0 && which < mMapApps.size()) {
                                    MapApp mapApp = mMapApps.get(which);
                                    if (!mapApp.isInstalled()) {
                                        Logger3.log("lightapp", TAG, "map has not install, nav to download");
                                        ((Navigator)Doraemon.getArtifact("NAVIGATOR"))
                                                .from(getActivity())
                                                .to(mapApp.downloadUrl());
                                    } else if (mCurrentMarker != null && mMarker != null) {
                                        // Full route from the device position to the target, with
                                        // the location text as the destination name.
                                        b = mapApp.route(mCurrentMarker.latitude, mCurrentMarker.longitude, null,
                                                         mMarker.latitude, mMarker.longitude, mLocationText);
                                        Logger3.log("lightapp", TAG, "goto navigate route result=" + b);
                                    } else if (mMarker != null && mapApp instanceof GaodeMap) {
                                        // Without a fix, only GaodeMap is routed, with
                                        // Double.MAX_VALUE passed for both start coordinates;
                                        // other apps fall to the failure branch.
                                        b = mapApp.route(Double.MAX_VALUE, Double.MAX_VALUE, null, mMarker.latitude, mMarker.longitude, mLocationText);
                                        Logger3.log("lightapp", TAG, "goto navigate mCurrentMarker null, route result=" + b);
                                    } else {
                                        Logger3.log("lightapp", TAG, "goto navigate route mCurrentMarker==null =" + (mCurrentMarker == null) + ",mMarker==null =" + (mMarker == null));
                                        b = false;
                                    }
                                } else {
                                    b = false;
                                }

                                if (!b) {
                                    Logger3.log("lightapp", TAG, "goto navigate fail, mMapApps size=" + (mMapApps == null ? 0 : mMapApps.size()));
                                    LocationVipAlarm.alarm("step_route_location", null, "nav fail");
                                }

                                // Dismissed on every path, including failures.
                                dialog.dismiss();
                            }
                        })
                        .show();
                Logger3.log("lightapp", TAG, "onclick gotoNavigate start show dialog");
            } else {
                mMapAppsDialog.show();
                Logger3.log("lightapp", TAG, "onclick gotoNavigate restart show dialog");
            }
        } else {
            Logger3.log("lightapp", TAG, "onclick gotoNavigate fail as activity null");
            LocationVipAlarm.alarm("step_route_location", null, "activity null");
        }
    }

    private boolean mIsLocationBrowserSupportTaxi;

    {
        // Instance initializer: the taxi flag is fixed at construction from GrayUtil and read by
        // getInfoWindow and onInfoWindowClick.
        mIsLocationBrowserSupportTaxi = GrayUtil.isLocationBrowserSupportTaxiA();
    }

    private void gotoTaxi() {
        Logger3.log("lightapp", TAG, "onclick gotoTaxi");
        Tracker2.getInstance().ctrlClicked("dt_im_location_taxi_click", getStatisticsParams());

        Bundle bundle = new Bundle();
        // Parameters are appended with "&&" separators. cid and coordinates are added only when
        // present, and the name is always added, escaped by Uri.encode.
        StringBuilder url = new StringBuilder("https://commute.example/h5-commute/index/index.html?source=imLocation");

        if (!TextUtils.isEmpty(mCid)) {
            url.append("&&cid=").append(mCid);
        }
        if (mMarker != null) {
            url.append("&&lon=").append(mMarker.longitude).append("&&lat=").append(mMarker.latitude);
        }
        url.append("&&name=").append(Uri.encode(mLocationText == null ? "" : mLocationText));

        bundle.putString("url", url.toString());
        // The built URL is handed over under the "url" key of the bundle.
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(getContext(), bundle);
    }

    private void resetMarker() {
        if (mAMap != null) {
            // clear removes every overlay, including the circle, so the handle is nulled and
            // addCircle creates a new circle instead of updating a removed one. The device marker
            // goes first and the target second, with its info window opened at once.
            mAMap.clear();
            mMarkerCircle = null;
            if (mCurrentMarker != null) {
                mAMap.addMarker(getCurrentMarkerOptions(mCurrentMarker));
            }
            if (mMarker != null) {
                mAMap.addMarker(getMarkerOptions(mMarker)).showInfoWindow();
                if (mMarkerRadius > 0) {
                    addCircle(mMarker, mMarkerRadius);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // MapViewEx needs the fragment lifecycle forwarded to it; onCreate is forwarded in
        // initViews.
        if (mMapViewEx != null) {
            mMapViewEx.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mMapViewEx != null) {
            mMapViewEx.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters the location callback in case no fix or final error arrived before
        // destruction.
        LocationProxy.getInstance(mApp).stopLocation(mLocationCallback);
        if (mMapViewEx != null) {
            mMapViewEx.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        if (mMapViewEx != null) {
            mMapViewEx.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initMap reads mMapViewEx set by initViews, and location runs last so
        // markers have a map. Any failure shows a toast, records the stack and finishes the host
        // activity.
        try {
            super.onCreateView(inflater, container, savedInstanceState);
            initViews(savedInstanceState);
            initMap();
            MapBrowserFragmentPermissionCompat.initLocationWithCheck(this);
        } catch (Throwable e) {
            ActivityUtils.showToast(R.string.map_cant_use);
            RuntimeTrace.trace("lightapp", TAG, CommonUtils.getStackMsg(e));
            getActivity().finish();
        }
        return mFragmentView;
    }

    private ProgressTextBar mProgressTextBar;

    private void initViews(Bundle savedInstanceState) {
        mMapViewEx = (MapViewEx) mFragmentView.findViewById(R.id.map_view);
        // Passes saved state to the map view as its lifecycle requires.
        mMapViewEx.onCreate(savedInstanceState);

        mProgressTextBar = (ProgressTextBar) mFragmentView.findViewById(R.id.loading);
        // The progress text stays visible until the first fix or the final location error hides
        // it.
        mProgressTextBar.setText(R.string.search);

        mFragmentView.findViewById(R.id.map_location).setOnClickListener(this);
        mFragmentView.findViewById(R.id.map_location_mine).setOnClickListener(this);
    }

    /**
     * Turns off the built-in location button and zoom controls, since the custom buttons wired in
     * initViews cover those jobs. Registers this fragment as the info window adapter and click
     * listener.
     */
    private void initMap() {
        mAMap = mMapViewEx.getMap();
        UiSettings uiSettings = mAMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setLogoPosition(2);
        uiSettings.setZoomControlsEnabled(false);
        mAMap.setInfoWindowAdapter(this);
        mAMap.setOnInfoWindowClickListener(this);
    }

    /**
     * Reached through MapBrowserFragmentPermissionCompat once the location permissions are
     * granted.
     */
    @NeedsPermission({android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION})
    void initLocation() {
        final LocationProxy locationProxy = LocationProxy.getInstance(getContext());
        mLocationCallback = new LocationCallback() {
            // Per-callback flag so the error code is committed to LocationStatistic at most once.
            boolean hasStatistic = false;
            @Override
            public void onSuccess(AMapLocation aMapLocation) {
                // The callback removes itself, so only the first fix is used and the markers do
                // not jump on later updates.
                locationProxy.stopLocation(mLocationCallback);
                mCurrentLocation = aMapLocation;
                setCurrentMarker(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                mProgressTextBar.setVisibility(View.GONE);
                Logger3.log("lightapp", TAG, "req location success");
            }

            @Override
            public void onError(AMapLocation aMapLocation) {
                Logger3.log("lightapp", TAG, "req location fail, tryTimes=" + mTryTimes);
                // A negative count means the retry budget is spent; earlier errors only decrement
                // it and leave the callback registered.
                if (mTryTimes < 0) {
                    locationProxy.stopLocation(mLocationCallback);
                    mProgressTextBar.setVisibility(View.GONE);
                    LocationVipAlarm.alarm("step_req_location", null, "req location error", true);
                    if (!hasStatistic && aMapLocation != null){
                        LocationStatistic.commitLocError(String.valueOf(aMapLocation.getErrorCode()));
                        hasStatistic = true;
                    }
                } else {
                    mTryTimes--;
                }
            }
        };

        locationProxy.startLocation(mLocationCallback);


        /* +++ 埋点 +++ */
        LocationMonitor.getInstance().record("startLocation", "MapBrowserFragment_initLocation", mBizType);

        // Flies to a target set before the map existed, since setMarker could not animate then.
        if (mMarker != null) {
            animateMapDefaultZoom(mMarker);
        }
    }

    @Override
    public void setBizType(String bizType) {
        this.mBizType = bizType;
    }

    /**
     * Business type passed to LocationMonitor when location starts.
     */
    private String mBizType;

    @Override
    public void onClick(View v) {
        // Routes the two custom buttons: the target button and the device-position button.
        int viewId = v.getId();
        if (R.id.map_location == viewId) {
            Tracker2.getInstance().ctrlClicked("chat_location_destination_click");
            backSelectedLocationClick();
        } else if (R.id.map_location_mine == viewId) {
            Tracker2.getInstance().ctrlClicked("chat_location_myself_click");
            backCurrentLocationClick();
        }
    }

    /**
     * Does nothing until the first fix has set mCurrentLocation.
     */
    private void backCurrentLocationClick() {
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards grant results to the helper that guards initLocation.
        MapBrowserFragmentPermissionCompat.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
