/*
 * Shows the location stored in CurrentLocationHolder on an AMap map, with a marker and an info
 * window, and offers navigation to it through an external app. onCreate first sets up the map,
 * then the cancel button, then a one-shot location client, and last writes the destination into
 * routeUri. The location listener adds the device's own position as the route start when a fix
 * arrives. The info window's route control calls onNavigateRequested, which opens a bottom dialog
 * that either launches routeUri or shows a toast. The activity's lifecycle callbacks are passed on
 * to the MapView.
 */
package com.chat.location.bundle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.dingtalk.extension.service.ToastService;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.List;

/**
 * 此类用于预览位置信息。
 * 在聊天界面选择了后位置后，点击查看之后来到这里。
 * 或者钉钉系统回调传递过来后，也来到这里
 */
public class ChatMapPreviewActivity extends Activity implements
        LocationInfoWindowAdapter.NavigateListener {
    private MapView mapView;
    private View cancelButton;
    private Marker marker;
    private AMapLocationClient locationClient;
    private AMap aMap;
    /**
     * The navigation URI is built up in pieces. The initializer adds the source parameters,
     * appendDestination adds dlat, dlon and dname, and the listener adds sname, slat and slon.
     * What it holds at click time therefore depends on whether a fix has come in.
     */
    private StringBuffer routeUri = new StringBuffer("amapuri://route/plan/");

    {
        // Instance initializers run before onCreate, so the query string always starts with '?'
        // before any '&' parameter is added.
        routeUri.append("?sourceApplication=")
                .append("示例应用")
                .append("&dev=0");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_map_preview_layout);

        // Order matters here. initMapView assigns cancelButton, which setupCancelButton then uses,
        // and it creates mapView, which the lifecycle methods below rely on.
        initMapView(savedInstanceState);
        setupCancelButton();
        initLocationClient();

        // The destination is written here at once, while the start parameters arrive later through
        // the listener callback.
        appendDestination();
    }

    private void appendDestination() {
        // The holder is read with no null check, so it must be filled before this activity starts,
        // as MapLocationExtension does. Index 0 is latitude and index 1 is longitude, as set by
        // withLatLng.
        double[] latLng = CurrentLocationHolder.getCurrentLocation().getLatLng();
        routeUri.append("&dlat=")
                .append(latLng[0])
                .append("&dlon=")
                .append(latLng[1])
                .append("&dname=")
                .append(Uri.encode(CurrentLocationHolder.getCurrentLocation().getLocationName()));
    }

    /**
     * 初始化地图、信息窗口和取消按钮，并显示当前位置
     */
    private void initMapView(Bundle savedInstanceState) {
        // The name is read once and handed to the adapter, so later changes to the holder do not
        // change the info window text.
        String locationName = CurrentLocationHolder
                .getCurrentLocation()
                .getLocationName();

        Log.e("xxx", "initview locationName: " + locationName);

        mapView = findViewById(R.id.pre_map_view);
        // The MapView must receive the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();
        aMap.setInfoWindowAdapter(new LocationInfoWindowAdapter(
                ChatMapPreviewActivity.this,
                this, locationName));

        cancelButton = findViewById(R.id.pre_map_cancel);
        // If the holder is empty, showLocation does nothing and the map stays at its default view.
        showLocation(CurrentLocationHolder.getCurrentLocation());
    }

    // 显示某一个位置
    private void showLocation(LocationModel loc) {
        if (loc != null) {
            // The marker is added first so its info window opens. enableMyLocation may then set
            // the zoom, and moveCameraTo recentres on the point without changing that zoom.
            addLocationMarker(loc);
            enableMyLocation(loc);
            moveCameraTo(loc);
        }
    }

    private void moveCameraTo(LocationModel loc) {
        double[] latLng = loc.getLatLng();
        LatLng target = new LatLng(latLng[0], latLng[1]);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(target));
    }

    private void addLocationMarker(LocationModel loc) {
        if (loc != null) {
            // Only one marker is kept. The previous one is removed so that repeated calls do not
            // stack markers.
            if (marker != null) {
                marker.remove();
            }
            MarkerOptions markerOption = new MarkerOptions();
            // With no icon, the marker keeps the map's default look.
            if (loc.getIcon() != null) {
                markerOption.icon(BitmapDescriptorFactory
                        .fromBitmap(loc.getIcon()));
            }

            double[] latLng = loc.getLatLng();
            LatLng target = new LatLng(latLng[0], latLng[1]);

            markerOption.position(target).draggable(true);
            marker = aMap.addMarker(markerOption);
            // Opening the info window right away makes LocationInfoWindowAdapter build its
            // content, which contains the route control.
            marker.showInfoWindow();
        }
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
        // locationClient stays null if its construction threw in initLocationClient.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    private void enableMyLocation(LocationModel loc) {
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        // The device position is shown once rather than followed. The transparent stroke and fill
        // hide the accuracy circle.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        myLocationStyle.interval(2592000);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));

        // When the model has an icon, the device position uses the same icon as the marker.
        if (loc.getIcon() != null) {
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                    .fromBitmap(loc.getIcon()));
        }
        // A zoom of 0 or less keeps the current zoom. MapLocationExtension always passes 15.
        if (loc.getZoomLevel() > 0) {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(loc.getZoomLevel()));
        }
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
    }

    private void setupCancelButton() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onNavigateRequested() {
        // A new dialog is built on each request. Its only action is the navi_text view, which
        // dismisses the dialog after either outcome.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.chat_map_nav_dialog);
        TextView textView = dialog.findViewById(R.id.navi_text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAmapInstalled(ChatMapPreviewActivity.this)
                ) {
                    launchNavigation();
                } else {
                    // The toast service may be null, in which case the missing app is reported to
                    // no one.
                    ToastService service = LocationBundleApplication
                            .getBundleContext()
                            .getService(ToastService.class);
                    if (service != null) {
                        service.showToast("请先安装高德地图");
                    }
                }
                dialog.dismiss();
            }
        });

        // Anchors the dialog at the bottom with a transparent background and no padding. The
        // layout params request full width and wrapped height.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
    }

    private void initLocationClient() {
        if (locationClient == null) {
            try {
                // Any exception here is only printed. A failure therefore leaves routeUri without
                // start parameters, and navigation still uses the destination alone.
                locationClient = new AMapLocationClient(this);
                // 设置定位参数
                locationClient.setLocationOption(getDefaultOption());
                // 开始定位并设置定位监听
                com.alibaba.wireless.security.aopsdk.replace.com.amap.api.location.AMapLocationClient
                        .startLocation(locationClient);
                locationClient
                        .setLocationListener(new AMapLocationListener() {
                            @Override
                            public void onLocationChanged(
                                    AMapLocation location) {
                                // With the once-only option a single callback is expected. It
                                // appends sname, slat and slon after the destination parameters.
                                if (location != null && location.getErrorCode() == 0) {
                                    routeUri.append("&sname=").append(Uri.encode(location.getAddress()))
                                            .append("&slat=").append(location.getLatitude())
                                            .append("&slon=").append(location.getLongitude());
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        // Uses high-accuracy mode, a single fix and address lookup. The address becomes the sname
        // parameter.
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setOnceLocation(true);
        mOption.setNeedAddress(true);
        return mOption;
    }

    private void launchNavigation() {
        Intent intent = new Intent();
        // Uses whatever routeUri holds at click time. NEW_TASK lets the external app open in its
        // own task.
        intent.setData(Uri.parse(routeUri.toString()));
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Scans the installed packages for the exact name in the string. The result is true only when
     * a match stops the loop, and false for an empty list.
     */
    private static boolean isAmapInstalled(Context context) {
        List<PackageInfo> installedPackages = context
                .getPackageManager().getInstalledPackages(0);
        boolean isSuccess = false;
        for (PackageInfo pi : installedPackages) {
            if ("com.autonavi.minimap".equals(pi.packageName)) {
                isSuccess = true;
                break;
            } else {
                isSuccess = false;
            }
        }
        return isSuccess;
    }
}
