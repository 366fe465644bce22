/*
 * Shows a Google map inside a fragment, finds the user's position through LocationProxy or takes
 * coordinates set in advance, and reports reverse-geocode results for the map position to an
 * OnRegecodeListener. Control starts in onCreateView, which asks for the map asynchronously;
 * onMapReady stores the map and then calls initLocation, so every drawing helper quietly does
 * nothing until the map exists. Touches, camera-idle events and the locate button move the marker
 * location, redraw the optional radius circle and start a new reverse geocode. mMarkerCircle must
 * be nulled whenever the map is cleared, because addCircle only creates a circle when that field
 * is null. getMapScreenShot combines a map snapshot with the fragment's own view and saves the
 * result on a worker thread.
 */
package com.alibaba.lightapp.runtime.location;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.location.statistic.GeolocationStatistic;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.UUID;

import taurus.AmapLocationCallback;
import taurus.LocationMonitor;
import taurus.ErrorCodeUtils;
import taurus.ActivityUtils;
import taurus.Logger2;
import taurus.StringResolver;
import taurus.ImageSaver;

/**
 * Fragment implementing the AbstractMapFragment contract on top of a GMapViewEx, also acting as
 * the locate-button click listener and the map-ready callback.
 */
public class GMapFragment extends AbstractMapFragment implements View.OnClickListener, OnMapReadyCallback {
    private static final String DISTANCE_KEY = "distance_key";
    /**
     * Starting search distance handed to every regecodeLatLng call; it is kept unless initDistance
     * is overridden to return something else.
     */
    protected static final int DEFAULT_DISTANCE = 2000;
    private static final String TAG = "GMapFragment";

    private static final float DEFAULT_ZOOM_VALUE = 17;
    // 重试次数
    private int mTryTimes = 10;
    private GMapViewEx mGMapViewEx;
    private int mDistance = DEFAULT_DISTANCE;

    /**
     * Null until onMapReady runs; every method that draws checks for null and skips drawing, so
     * nothing appears on the map before that callback.
     */
    private GoogleMap mGMap;

    // 当前marker的图片
    private int mCurrentMarkerResId = R.drawable.blue_ball;
    private float mCurrentMarkerAnchorX = 0.5f;
    private float mCurrentMarkerAnchorY = 0.5f;

    // marker的图片
    private int mMarkerResId = R.drawable.icon_location_item_select;
    private float mMarkerAnchorX = 0.5f;
    private float mMarkerAnchorY = 0.5f;
    /**
     * Radius for the circle around the marker location; the circle is only drawn when this is
     * greater than zero.
     */
    private double mMarkerRadius;

    // 地图中点的图片
    private int mCenterMarkerResId = R.drawable.poi_item_icon;
    private float mCenterMarkerAnchorX = 0;
    /**
     * Anchors below zero become bottom or right padding in initCenterMarker; the default -0.5 on Y
     * lifts the centre image by its own height.
     */
    private float mCenterMarkerAnchorY = -0.5f;

    private float mZoomValue = DEFAULT_ZOOM_VALUE;
    private ProgressTextBar mProgressTextBar;
    /**
     * First fix from LocationProxy; until it arrives, the preset mLatitude and mLongitude stand in
     * for the user's position.
     */
    private Location mCurrentLocation;

    private ImageView mIvMapLocation;

    /**
     * Camera target recorded at the last camera-idle event, returned by getCurrentMapLatLng.
     */
    private LatLng mMapLatLng;
    /**
     * Double.MAX_VALUE marks the preset coordinates as not set; initLocation only uses them when
     * both are different from it.
     */
    private double mLatitude = Double.MAX_VALUE;
    private double mLongitude = Double.MAX_VALUE;
    private AbstractMapFragment.OnRegecodeListener mOnRegecodeListener;

    private AmapLocationCallback mLocationCallback;
    /**
     * Location the marker is at; the object is created once and then updated in place, and getters
     * hand out copies of it.
     */
    private Location mMarkerLocation;
    private Circle mMarkerCircle;
    /**
     * Time of the last touch-up, used on the next touch-down to report the interval between
     * touches; it is reset to 0 after each report.
     */
    private long mLastTouchUpTime;

    private String mSource;
    private LocationChangeDelegate<LatLng> mLocationChangeDelegate;

    /**
     * Attaches an empty argument bundle, so getArguments is never null for instances made here.
     */
    public static Fragment newInstance() {
        GMapFragment rangeFragment = new GMapFragment();
        Bundle bundle = new Bundle();
        rangeFragment.setArguments(bundle);
        return rangeFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gmap_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any failure while inflating or setting up the map shows a toast, logs it and finishes
        // the hosting activity instead of crashing it.
        try {
            super.onCreateView(inflater, container, savedInstanceState);
            initViews(savedInstanceState);
        } catch (Throwable e) {
            ActivityUtils.showToast(R.string.map_cant_use);
            Logger2.logException("GMapFragment", e);

            getActivity().finish();
        }
        // mFragmentView is filled in by the superclass onCreateView and returned even when setup
        // failed.
        return mFragmentView;
    }

    private void initViews(Bundle savedInstanceState) {
        mGMapViewEx = (GMapViewEx) mFragmentView.findViewById(R.id.gmap_view);
        // MapView requires lifecycle calls to be forwarded, starting with onCreate here; onResume,
        // onPause, onDestroy and onLowMemory below complete that.
        mGMapViewEx.onCreate(savedInstanceState);
        mGMapViewEx.setOnTouchEvent(mOnTouchEvent);

        ImageView centerImg = (ImageView) mFragmentView.findViewById(R.id.gmap_center_poi);
        initCenterMarker(centerImg);
        // The centre image is shown or hidden through an overridable hook that is also checked
        // when the camera stops moving.
        if (isCurrentPosViewVisible()) {
            centerImg.setVisibility(View.VISIBLE);
        } else {
            centerImg.setVisibility(View.GONE);
        }

        mProgressTextBar = (ProgressTextBar) mFragmentView
                .findViewById(R.id.gloading);
        mProgressTextBar.setText(R.string.search);
        mIvMapLocation = (ImageView) mFragmentView.findViewById(R.id.gmap_location);
        mIvMapLocation.setOnClickListener(this);

        // Map setup continues in onMapReady once the map is loaded.
        mGMapViewEx.getMapAsync(this);
    }

    @Override
    public void setZoomValue(float value) {
        // Values of zero or below are ignored and the previous zoom is kept.
        if (value > 0) {
            mZoomValue = value;
        }
    }

    @Override
    public void setCenterMarkerResId(int resId, float anchorX, float anchorY) {
        mCenterMarkerResId = resId;
        mCenterMarkerAnchorX = anchorX;
        mCenterMarkerAnchorY = anchorY;
    }

    @Override
    public void setLatitudeAndLongitude(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    /**
     * 初始化center图标
     */
    private void initCenterMarker(ImageView img) {
        // Turns the anchor fractions into padding so the drawable sits away from the view's
        // centre; for example, a 40px-high drawable with anchor Y -0.5 gets 0.5 * 40 * 2 = 40px of
        // bottom padding.
        Drawable d = getContext().getResources().getDrawable(mCenterMarkerResId);
        if (d == null) {
            return;
        }

        int paddingLeft = 0;
        int paddingRight = 0;
        if (mCenterMarkerAnchorX > 0) {
            paddingLeft = (int) (mCenterMarkerAnchorX * d.getIntrinsicWidth() * 2);
        } else if (mCenterMarkerAnchorX < 0) {
            paddingRight = (int) (-mCenterMarkerAnchorX * d.getIntrinsicWidth() * 2);
        }

        int paddingTop = 0;
        int paddingBottom = 0;
        if (mCenterMarkerAnchorY > 0) {
            paddingTop = (int) (mCenterMarkerAnchorY * d.getIntrinsicHeight() * 2);
        } else if (mCenterMarkerAnchorY < 0) {
            paddingBottom = (int) (-mCenterMarkerAnchorY * d.getIntrinsicHeight() * 2);
        }

        img.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        img.setImageDrawable(d);

    }

    /** True when both preset coordinates were given, that is neither holds Double.MAX_VALUE. */
    private boolean hasPresetCoordinates() {
        return mLongitude != Double.MAX_VALUE && mLatitude != Double.MAX_VALUE;
    }

    private void initLocation() {
        // Preset coordinates win over a live fix: the marker, camera and geocode use them straight
        // away, and no location request is made.
        if (hasPresetCoordinates()) {

            LatLng latLng = new LatLng(mLatitude, mLongitude);
            // 添加默认的当前Marker
            addCurrentMarker(latLng);
            // 地图移动
            animateMap(latLng);
            // 逆地址编码
            regecodeLatLng(latLng, mDistance, "init");
        } else {
            // 动态权限android 6.0+
            GMapFragmentPermissionCompat.startLocationWithCheck(GMapFragment.this);
        }
    }

    /**
     * Registers a one-shot location callback: the first non-null fix unregisters it, places the
     * current marker, moves the camera and starts a geocode, while errors are counted down through
     * mTryTimes.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void startLocation() {

        final LocationProxy locationProxy = LocationProxy.getInstance(getContext());

        mLocationCallback = new AmapLocationCallback() {
            @Override
            public void onSuccess(AMapLocation aMapLocation) {
                // A null fix is ignored and the callback stays registered, waiting for the next
                // result.
                if (aMapLocation != null) {
                    // Unregistering first means only the first successful fix updates the map.
                    locationProxy.stopLocation(mLocationCallback);

                    mCurrentLocation = aMapLocation;

                    setMarkerLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                    LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    addCurrentMarker(latLng);

                    animateMap(latLng);

                    // The distance is recomputed from the fix accuracy through the initDistance
                    // hook before it is used for the geocode.
                    mDistance = initDistance(aMapLocation.getAccuracy());
                    regecodeLatLng(latLng, mDistance, "init");

                    // 日志打印
                    addTrace(aMapLocation);
                }
            }

            @Override
            public void onError(AMapLocation aMapLocation) {
                // Only after the retry budget is spent does the callback unregister, hide the
                // progress bar and report failure; earlier errors just decrement the counter.
                if (mTryTimes < 0) {
                    locationProxy.stopLocation(mLocationCallback);

                    mProgressTextBar.setVisibility(View.GONE);
                    // Without a location object the listener receives -1 and an empty message, and
                    // the trace detail stays empty.
                    int errorCode = -1;
                    DDStringBuilder localDDStringBuilder = DDStringBuilderProxy
                            .getDDStringBuilder();
                    String errorInfo = "";
                    if (aMapLocation != null) {
                        errorCode = ErrorCodeUtils.convertErrorCode(aMapLocation.getErrorCode());
                        errorInfo = aMapLocation.getErrorInfo();
                        localDDStringBuilder.append(errorInfo);
                        localDDStringBuilder.append("/");
                        localDDStringBuilder.append(aMapLocation.getLocationDetail());
                        localDDStringBuilder.append("/");
                        localDDStringBuilder.append(aMapLocation.getTime());
                    }

                    if (mOnRegecodeListener != null) {
                        mOnRegecodeListener.onFail(errorInfo, errorCode);
                    }

                    // 日志打印
                    addTrace(errorCode, localDDStringBuilder.toString());
                } else {
                    mTryTimes--;
                }
            }
        };

        locationProxy.startLocation(mLocationCallback);
        LocationMonitor.getInstance().record("startLocation",
                "GMapFragment_startLocation", mSource);
    }

    //记录gps定位的状态trace
    private void addTrace(AMapLocation aMapLocation) {
        DDStringBuilder localDDStringBuilder = DDStringBuilderProxy
                .getDDStringBuilder();

        localDDStringBuilder.append(aMapLocation.getErrorCode());
        localDDStringBuilder.append(",").append(aMapLocation.getAccuracy());
        localDDStringBuilder.append(",").append(aMapLocation.getLatitude());
        localDDStringBuilder.append(",").append(aMapLocation.getLongitude());
        localDDStringBuilder.append(",").append(aMapLocation.getTime());
        localDDStringBuilder.append(",").append(aMapLocation.getLocationDetail());
        localDDStringBuilder.append(",").append(ActivityUtils.describeApp(mApp));
        localDDStringBuilder.append(",")
                .append(ErrorCodeUtils.getLocationStatus(getContext()));

        String locationTrace = localDDStringBuilder.toString();

        RuntimeTrace.trace("lightapp", "GMapFragment", locationTrace);

        Logger2.logInfo("GMapFragment", locationTrace);

    }

    /**
     * Failure trace: mapped error code, the slash-joined error detail, app description and
     * location state, joined by commas.
     */
    private void addTrace(int errorCode, String localDDStringBuilder) {
        DDStringBuilder locationTrace = DDStringBuilderProxy.getDDStringBuilder();

        locationTrace.append(errorCode).append(",");
        locationTrace.append(localDDStringBuilder).append(",");
        locationTrace.append(ActivityUtils.describeApp(mApp)).append(",");
        locationTrace.append(ErrorCodeUtils.getLocationStatus(getContext()));

        String trace = locationTrace.toString();

        RuntimeTrace.trace("lightapp", "GMapFragment", trace);

        Logger2.logInfo("GMapFragment", trace);
    }

    /**
     * Hook for subclasses; this version ignores accuracy and returns the current distance
     * unchanged.
     */
    protected int initDistance(float accuracy) {
        return mDistance;
    }

    private void addCurrentMarker(LatLng latLng) {
        // The options are built even when the map is missing, but the marker is only added once
        // the map exists.
        MarkerOptions markerOptions = getCurrentMarkerOptions(latLng);
        if (mGMap != null) {
            mGMap.addMarker(markerOptions);
        }
    }

    @Override
    public void setCurrentMarkerResId(int resId, float anchorX, float anchorY) {
        mCurrentMarkerResId = resId;
        mCurrentMarkerAnchorX = anchorX;
        mCurrentMarkerAnchorY = anchorY;
    }

    /**
     * Overridable so subclasses can change how the user's position marker looks.
     */
    protected com.google.android.gms.maps.model.MarkerOptions getCurrentMarkerOptions(LatLng latLng) {
        return new com.google.android.gms.maps.model.MarkerOptions().anchor(mCurrentMarkerAnchorX, mCurrentMarkerAnchorY)
                .icon(BitmapDescriptorFactory.fromResource(mCurrentMarkerResId))
                .position(latLng);

    }

    @Override
    public void setMarkerRadius(double markerRadius) {
        mMarkerRadius = markerRadius;
    }

    /**
     * Draws the circle again after the map has been cleared; it does nothing until a marker
     * location has been set.
     */
    @Override
    public void resetMarkerCircle() {

        if (mMarkerLocation == null) {//如果为null，不画圆圈
            return;
        }

        addCircle(new LatLng(mMarkerLocation.getLatitude(), mMarkerLocation.getLongitude()), mMarkerRadius);
    }

    /**
     * Creates the circle on first use and moves or resizes the existing one afterwards; if the map
     * is not ready, mMarkerCircle stays null and the next call tries again.
     */
    private void addCircle(LatLng latLng, double markerRadius) {

        if (mMarkerCircle == null) {
            CircleOptions options = new CircleOptions();
            options.visible(true);
            options.center(latLng);
            options.radius(markerRadius);

            options.fillColor(StringResolver.getColor(R.color.map_circle_fill_color));
            options.strokeColor(StringResolver.getColor(R.color.map_circle_stroke_color));
            options.strokeWidth(getResources().getInteger(R.integer.map_circle_stroke_width));
            options.visible(true);
            if (mGMap != null) {
                mMarkerCircle = mGMap.addCircle(options);
            }
        } else {
            mMarkerCircle.setCenter(latLng);
            mMarkerCircle.setRadius(markerRadius);
        }
    }

    /**
     * Animates the camera to the point using the configured zoom, default 17.
     */
    private void animateMap(LatLng latLng) {
        if (mGMap != null) {
            mGMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mZoomValue));
        }
    }

    /**
     * Reverse-geocodes a point and reports to the listener; the trigger string (init, touch or
     * backCurrentLocation) is passed through unchanged so the listener can tell where the request
     * came from.
     */
    private void regecodeLatLng(final LatLng latLng, int distance, String trigger) {
        // The listener and POIValueFetch work with AMap coordinates, so the Google LatLng is
        // copied into that type with the same numbers.
        final com.amap.api.maps.model.LatLng aLatLng = new com.amap.api.maps.model.LatLng(latLng.latitude, latLng.longitude);
        boolean useSDKSearch = SearchLocationAdapter.useSDKSearch(latLng.latitude, latLng.longitude);

        // When SearchLocationAdapter rejects SDK search for this point, the listener gets a null
        // result with the coordinate right away and no request is made.
        if (!useSDKSearch) {
            if (mOnRegecodeListener != null) {
                mOnRegecodeListener.onSuccess(null, aLatLng, distance, trigger);
            }
            return;
        }

        POIValueFetch poiValueFetch = new POIValueFetch(getContext());
        poiValueFetch.regeocodeLatLng(aLatLng, distance, new POIValueFetch.OnPOIRegeoCodeFetchCallBack() {
            @Override
            public void onfail(String msg, int code) {
                // Both outcomes hide the loading bar before notifying the listener.
                mProgressTextBar.setVisibility(View.GONE);
                if (mOnRegecodeListener != null) {
                    mOnRegecodeListener.onFail(msg, code);
                }
            }

            @Override
            public void onSuccess(RegeocodeResult regeocodeResult) {
                mProgressTextBar.setVisibility(View.GONE);
                if (mOnRegecodeListener != null) {
                    mOnRegecodeListener.onSuccess(regeocodeResult, aLatLng, distance, trigger);
                }
            }
        });
    }

    @Override
    public void setOnRegecodeListener(AbstractMapFragment.OnRegecodeListener onRegecodeListener) {
        mOnRegecodeListener = onRegecodeListener;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // A null map leaves mGMap unset, so the fragment stays in its no-drawing state.
        if (map == null) {
            return;
        }
        this.mGMap = map;

        UiSettings mUiSettings = this.mGMap.getUiSettings();
        mUiSettings.setMyLocationButtonEnabled(false); //隐藏，是否显示定位按钮
        mUiSettings.setZoomControlsEnabled(false);
        // After each camera move settles, the centre is recorded, and when the centre image is
        // visible the marker location and circle follow it.
        this.mGMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                CameraPosition cameraPostion = mGMap.getCameraPosition();
                if (cameraPostion != null) {
                    mMapLatLng = cameraPostion.target;
                    if (cameraPostion.target != null) {
                        if (isCurrentPosViewVisible()) {
                            setMarkerLocation(cameraPostion.target.latitude, cameraPostion.target.longitude);
                        }
                    }
                }
            }
        });
        // Called last because initLocation draws and animates through mGMap, which must already be
        // set.
        initLocation();
    }

    private GMapViewEx.onTouchEvent mOnTouchEvent = new GMapViewEx.onTouchEvent() {
        @Override
        public void onTouch(MotionEvent event) {
            onMapViewTouch(event);
        }
    };

    /**
     * On touch-down, reports the interval since the last touch-up and, when the gray switch is on,
     * marks the camera target in the location delegate. On touch-up or outside, clears and
     * rebuilds the markers, then either hands the new target to the delegate or geocodes it
     * directly, and redraws the circle.
     */
    protected void onMapViewTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                GeolocationStatistic.commitTouchEventInterval(mLastTouchUpTime, SystemClock.elapsedRealtime());
                // Zero makes the next interval report start fresh until another touch-up sets the
                // time.
                mLastTouchUpTime = 0L;
                if (GrayUtil.reduceMapRoundSearch()) {
                    if (mGMap != null) {
                        CameraPosition cameraPosition = mGMap.getCameraPosition();

                        if (cameraPosition != null) {
                            getLocationChangeDelegate().markCurrentLocation(cameraPosition.target);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                mLastTouchUpTime = SystemClock.elapsedRealtime();
                // resetMarker clears the map and the circle reference, so addCircle below creates
                // a new circle instead of moving a removed one.
                resetMarker();
                if (mGMap != null) {
                    CameraPosition cameraPosition = mGMap.getCameraPosition();

                    if (mGMap != null && cameraPosition != null) {
                        LatLng latLng = cameraPosition.target;
                        // With the gray switch on, geocoding waits for the delegate's callback,
                        // set up in getLocationChangeDelegate; otherwise every touch-up geocodes.
                        if (GrayUtil.reduceMapRoundSearch()) {
                            getLocationChangeDelegate().onLocationChange(latLng);
                        } else {
                            regecodeLatLng(latLng, mDistance, "touch");
                        }

                        if (latLng != null && mMarkerRadius > 0) {
                            addCircle(latLng, mMarkerRadius);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Clears the map, redraws the current-position marker, moves the marker location (and circle)
     * to the point, adds the selection marker and animates the camera there.
     */
    @Override
    public void setMarker(double latitude, double longitude) {
        resetMarker();

        setMarkerLocation(latitude, longitude);

        LatLng latLng = new LatLng(latitude, longitude);

        if (mGMap != null) {
            com.google.android.gms.maps.model.MarkerOptions markerOptions = getMarkerOptions(latLng);
            mGMap.addMarker(markerOptions);
        }
        animateMap(latLng);
    }

    /**
     * Snapshots the map, draws it and then the fragment's view into a bitmap the size of the view,
     * saves that as a JPEG on a worker thread and posts the path back through a Handler bound to
     * the calling thread.
     */
    @Override
    public void getMapScreenShot(final ScreenShotCallback callback) {

        // Without a map or a view the callback is never called.
        if (mGMap != null && (getView() != null)) {
            final Handler handler = new Handler();
            mGMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(final Bitmap bitmap) {

                    // The view can be gone by the time the snapshot arrives, so it is checked
                    // again before its size is used.
                    if ((getView() == null) || bitmap == null) {
                        return;
                    }
                    Bitmap drawBitmap = Bitmap.createBitmap(getView().getWidth(), getView().getHeight(), Bitmap.Config.RGB_565);

                    if (drawBitmap != null) {
                        Canvas canvas = new Canvas(drawBitmap);
                        Paint paint = new Paint();
                        canvas.drawBitmap(bitmap, 0f, 0f, paint);
                        // Each recycle is skipped when the switch forbids recycling bitmaps.
                        if (!DoraemonSwitch.isBitmapRecycleForbidden()) {
                            bitmap.recycle();
                        }

                        Bitmap layoutBitmap = Bitmap.createBitmap(getView().getWidth(), getView().getHeight(), Bitmap.Config.ARGB_8888);

                        if (layoutBitmap != null) {
                            Canvas canvas1 = new Canvas(layoutBitmap);
                            // Drawing the fragment's view over the snapshot makes the overlay
                            // views part of the saved image.
                            getView().draw(canvas1);
                            canvas.drawBitmap(layoutBitmap, 0f, 0f, paint);
                            if (!DoraemonSwitch.isBitmapRecycleForbidden()) {
                                layoutBitmap.recycle();
                            }

                            com.alibaba.doraemon.threadpool.Thread thread =
                                    (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");

                            thread.addThread2Group(GMapFragment.class.getSimpleName());
                            // Concurrency 1 in this named group makes saves from this fragment run
                            // one at a time.
                            thread.setGroupConcurrents(1);
                            thread.setPriority(Priority.IMMEDIATE);
                            thread.start(new Runnable() {
                                @Override
                                public void run() {

                                    if (getContext() == null) {
                                        return;
                                    }

                                    // A random UUID file name keeps separate screenshots from
                                    // overwriting each other.
                                    final String path = ImageSaver.saveBitmap(drawBitmap, UUID.randomUUID().toString() + ".jpg");
                                    if (!DoraemonSwitch.isBitmapRecycleForbidden()) {
                                        drawBitmap.recycle();
                                    }

                                    // The path is delivered through the Handler so the callback
                                    // runs on the thread that requested the screenshot, not the
                                    // worker.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onPicGet(path);
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            if (!DoraemonSwitch.isBitmapRecycleForbidden()) {
                                drawBitmap.recycle();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setMarkerResId(int resId, float anchorX, float anchorY) {
        mMarkerResId = resId;
        mMarkerAnchorX = anchorX;
        mMarkerAnchorY = anchorY;
    }

    /**
     * Overridable so subclasses can change how the selected-point marker looks.
     */
    protected com.google.android.gms.maps.model.MarkerOptions getMarkerOptions(LatLng latLng) {
        return new com.google.android.gms.maps.model.MarkerOptions().anchor(mMarkerAnchorX, mMarkerAnchorY)
                .icon(BitmapDescriptorFactory.fromResource(mMarkerResId))
                .position(latLng);
    }

    /**
     * Clearing the map removes the circle, so its reference is dropped too; the current-position
     * marker is then drawn again from the live fix, or from the preset coordinates if no fix has
     * arrived and they are set.
     */
    private void resetMarker() {
        if (mGMap != null) {
            mGMap.clear();
        }

        mMarkerCircle = null;

        if (isAddCurrentMarker()) {
            if (mCurrentLocation != null) {
                addCurrentMarker(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
            } else if (hasPresetCoordinates()) {
                addCurrentMarker(new LatLng(mLatitude, mLongitude));
            }
        }
    }

    /**
     * Returns a copy so callers cannot change the stored fix; without a fix it builds a location
     * from the preset coordinates, which may still be the not-set marker value.
     */
    @Override
    public Location getCurrentLocation() {
        if (mCurrentLocation != null) {
            Location location = new Location(mCurrentLocation);
            location.setLatitude(mCurrentLocation.getLatitude());
            location.setLongitude(mCurrentLocation.getLongitude());

            return location;
        } else {
            Location location = new Location("new_create");
            location.setLatitude(mLatitude);
            location.setLongitude(mLongitude);

            return location;
        }
    }

    /**
     * Updates the marker location in place once it exists and redraws the circle when a positive
     * radius is set.
     */
    private void setMarkerLocation(double latitude, double longitude) {
        if (mMarkerLocation != null) {
            mMarkerLocation.setLatitude(latitude);
            mMarkerLocation.setLongitude(longitude);
        } else {
            Location location = new Location("new_create");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            mMarkerLocation = location;
        }

        if (mMarkerRadius > 0) {
            addCircle(new LatLng(latitude, longitude), mMarkerRadius);
        }
    }

    @Override
    public Location getMarkerLocation() {
        if (mMarkerLocation != null) {
            return new Location(mMarkerLocation);
        } else {
            Location location = new Location("new_create");
            location.setLatitude(mLatitude);
            location.setLongitude(mLongitude);

            return location;
        }
    }

    @Override
    public com.amap.api.maps.model.LatLng getCurrentMapLatLng() {
        if (mMapLatLng != null) {
            return new com.amap.api.maps.model.LatLng(mMapLatLng.latitude, mMapLatLng.longitude);
        }

        return null;
    }

    @Override
    public void updateCurrentTranslateY(float y) {
        mIvMapLocation.setTranslationY(y);
    }

    @Override
    public void setSource(String source) {
        mSource = source;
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
        if (mLocationCallback != null) {
            LocationProxy.getInstance(getContext()).stopLocation(mLocationCallback);
        }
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
    public void onClick(View view) {
        if (R.id.gmap_location == view.getId()) {
            backCurrentLocationClick();
        }
    }

    /**
     * Clears the map, draws the current-position marker at the live fix or the preset coordinates,
     * moves the marker location and circle there, animates the camera and geocodes that point.
     * With neither a fix nor preset coordinates it does nothing.
     */
    private void backCurrentLocationClick() {
        if (mCurrentLocation == null && !hasPresetCoordinates()) {
            return;
        }
        if (mGMap != null) {
            mGMap.clear();
        }

        mMarkerCircle = null; //先置成空

        LatLng latLng;
        if (mCurrentLocation != null) {
            addCurrentMarker(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
            latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            setMarkerLocation(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        } else {
            addCurrentMarker(new LatLng(mLatitude, mLongitude));
            latLng = new LatLng(mLatitude, mLongitude);
            setMarkerLocation(mLatitude, mLongitude);
        }
        animateMap(latLng);

        // 逆地址编码
        regecodeLatLng(latLng, mDistance, "backCurrentLocation");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // delegate the permission handling
        GMapFragmentPermissionCompat.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mLocationChangeDelegate != null) {
            mLocationChangeDelegate.release();
            mLocationChangeDelegate = null;
        }
    }

    /**
     * Created lazily on the first gray-switch touch; its callback geocodes each location it
     * reports with the touch trigger.
     */
    private LocationChangeDelegate<LatLng> getLocationChangeDelegate() {
        if (mLocationChangeDelegate == null) {
            mLocationChangeDelegate = new LocationChangeDelegate<LatLng>();
            mLocationChangeDelegate.setLocationChangeCallback(new LocationChangeDelegate.LocationChangeCallback<LatLng>() {
                @Override
                public void onLocationChange(LatLng latLng) {
                    regecodeLatLng(latLng, mDistance, "touch");
                }
            });
        }
        return mLocationChangeDelegate;
    }

    /**
     * Hook deciding whether resetMarker draws the current-position marker again after clearing the
     * map.
     */
    protected boolean isAddCurrentMarker() {
        return true;
    }

    /**
     * Hook deciding whether the centre image is shown and whether the marker location follows the
     * camera when it stops.
     */
    protected boolean isCurrentPosViewVisible() {
        return true;
    }
}
