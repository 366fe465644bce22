/*
 * Shows a single location on a map screen and lets the user forward it as a chat message. onCreate
 * reads every Intent extra into fields, then sets the title and picks one of two map fragments.
 * The choice depends on a feature switch, Google Play services, a day-old location cache and the
 * user's region. The chosen fragment is put in the container and then given the marker, zoom, text
 * and statistics values from those fields. The options menu reads the same fields to forward
 * either the original message or a newly built geo message.
 */
package com.alibaba.lightapp.runtime.location;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.amap.LocationCache;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.dingtalk.runtimebase.models.LocationMarker;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.location.statistic.GeolocationStatistic;
import com.alibaba.lightapp.runtime.location.statistic.LocationStatistic;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

import taurus.LocationCallback;
import taurus.LocationMonitor;
import taurus.PermissionHelper;
import taurus.FeatureSwitchManager;
import taurus.StringUtils2;
import taurus.Logger3;

/**
 * 地图浏览页面
 */
public class LocationBrowserActivity extends DingtalkBaseActivity {

    /**
     * Menu item ids: MENU_MORE is the overflow submenu that is always shown as an action, and
     * MENU_FORWARD is the only item onOptionsItemSelected handles.
     */
    private final int MENU_MORE = 1;
    private final int MENU_FORWARD = 2;

    private AbstractMapBrowserFragment mFragment;
    private LocationMarker mSelectMarker;
    private LocationMarker mCurrentMarker;
    /**
     * Stays 0 when the extra is absent, and only a positive value makes the forward action reuse
     * the original message.
     */
    private long mMessageId;
    private boolean mHideRightMenu = false;
    private String mLocationText;
    /**
     * Passed unchanged to the message-forward page under the same "intent_key_menu_seed" key it
     * was read from.
     */
    private long mMenuSeed;
    private double mMarkerRadius;
    private float mZoomValue;
    private double mLatitude;
    private double mLongitude;
    private String mPicUrl;
    private String mBizType;
    private String mCid;
    private String mOrgId;
    private String mCorpId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_browser_layout);

        // Must run before initTitle and initFragment, because both read only the fields filled
        // here.
        initIntentValues();

        initTitle();

        // Any Throwable from fragment setup is traced and swallowed, so the activity stays open;
        // commitFrom is then skipped, and the container may be left without a fragment.
        try {
            initFragment(savedInstanceState);
            GeolocationStatistic.commitFrom("map", mBizType, mFragment instanceof GMapBrowserFragment);
        }catch (Throwable e){
            RuntimeTrace.trace("lightapp", "",
                    StringUtils2.concat(new String[]{"LocationBrowserActivity init exception " + e.getMessage()}));
        }
    }

    private void initIntentValues() {
        Intent intent = getIntent();
        mSelectMarker    = (LocationMarker) intent.getSerializableExtra("location_select_marker");
        mCurrentMarker   = (LocationMarker) intent.getSerializableExtra("location_current_marker");
        mLocationText    = intent.getStringExtra("location_text");
        mMessageId       = intent.getLongExtra("message_id", 0L);
        // Falls back to the field's own current value, which is 0 on a fresh instance.
        mMenuSeed        = intent.getLongExtra("intent_key_menu_seed", mMenuSeed);
        mLatitude        = intent.getDoubleExtra("location_latitude", 0);
        mLongitude       = intent.getDoubleExtra("location_longitude", 0);
        mPicUrl          = intent.getStringExtra("location_image");
        mHideRightMenu   = intent.getBooleanExtra("location_hide_right_menu", false);
        mMarkerRadius    = intent.getDoubleExtra("EXTRA_MARKER_RADIUS", 0D);
        mZoomValue       = intent.getFloatExtra("EXTRA_ZOOM_VALUE", 0F);
        mBizType         = intent.getStringExtra("poi_biz_type_key");
        mCid             = intent.getStringExtra("cid");
        mOrgId           = intent.getStringExtra("org_id");
        mCorpId          = intent.getStringExtra("corp_id");
        // Rebuilds the options menu so onCreateOptionsMenu sees the mHideRightMenu value just
        // read.
        supportInvalidateOptionsMenu();
    }

    private void initTitle() {
        if(!TextUtils.isEmpty(mLocationText)) {
            setTitle(mLocationText);
        }
    }


    private void initFragment(Bundle savedInstanceState) {
        // Decision example: switch on, Play services present, cache 3 hours old with
        // isAMapDataAvailable true gives MapBrowserFragment; the same cache with it false gives
        // GMapBrowserFragment; a 30-hour-old cache falls to the region check and also requests a
        // location.
        if (FeatureSwitchManager.getInstance().isFeatureOpen("f_sw_gmap_manager")) {
            if (!RuntimeUtil.isGooglePlayServicesAvailable(this)) {
                mFragment = initAMapFragment(savedInstanceState);
            } else {
                LocationCache locationCache = LocationCache.restoreLocationCache(this);
                // Takes the cached-coordinate path only when a cache exists and is under one day
                // old.
                if (locationCache != null && isLocationCacheValid(locationCache)) {
                    mFragment = isAMapDataAvailable(locationCache) ? initAMapFragment(savedInstanceState) : initGMapFragment(savedInstanceState);
                }
                else {
                    // 无有效定位缓存时按用户所在地区选择地图，并请求一次定位
                    final boolean isOverseasUser = ContactInterface.getInterfaceImpl().isCurrentUserOverseas(this, false, false);
                    if (isOverseasUser) { //海外用户使用 Google Map
                        mFragment = initGMapFragment(savedInstanceState);
                    }
                    else {
                        mFragment = initAMapFragment(savedInstanceState);
                    }
                    // Only the branch without a usable cache requests a location, and only when
                    // location permissions are already granted.
                    requestLocation();
                }
            }
        }
        else {
            mFragment = initAMapFragment(savedInstanceState);
        }

        // Replaces whatever is in the container; allowing state loss means this does not throw if
        // the state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment).commitAllowingStateLoss();

        if (mSelectMarker != null) {
            mFragment.setMarkerResId(mSelectMarker.redId, mSelectMarker.anchorX, mSelectMarker.anchorY);
        }
        if (mCurrentMarker != null) {
            mFragment.setCurrentMarkerResId(mCurrentMarker.redId, mCurrentMarker.anchorX, mCurrentMarker.anchorY);
        }
        // When the extras were absent, radius 0, zoom 0 and coordinates 0,0 are passed as they
        // are; the fragment decides what those mean.
        mFragment.setMarkerRadius(mMarkerRadius);
        mFragment.setZoomValue(mZoomValue);
        mFragment.setMarker(mLatitude, mLongitude);
        mFragment.setLocationText(mLocationText);
        // Statistics ids may be null when the Intent lacks them.
        mFragment.setStatisticsParams(mCid, mOrgId, mCorpId);
        mFragment.setBizType(mBizType);

        Logger3.log("lightapp", "LocationBrowserActivity", "initFragment=" + mFragment.getClass().getSimpleName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mHideRightMenu) {
            // Nothing is added when mHideRightMenu is true, so no forward action is reachable
            // then.
            SubMenu more = menu.addSubMenu(0, MENU_MORE, 0, R.string.more);
            more.add(0, MENU_FORWARD, 0, R.string.forward);
            more.getItem().setIcon(R.drawable.menu_overflow)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_FORWARD: {
                // A known message id forwards the stored message by id; otherwise a new geo
                // message is built from the coordinates, text and image URL received in the
                // Intent.
                if (mMessageId > 0) {
                    Bundle extra = new Bundle();
                    extra.putLong("intent_key_menu_seed", mMenuSeed);
                    IMInterface.getInterfaceImpl().nav2MsgForwardPage(this, String.valueOf(mMessageId), extra);
                } else {
                    IMInterface.SendMessageObject messageObject = new IMInterface.SendMessageObject();

                    // Message type is set to 104 together with the GeoMessageObject payload below.
                    messageObject.messageType = 104;

                    IMInterface.GeoMessageObject eo = new IMInterface.GeoMessageObject();
                    eo.latitude = mLatitude;
                    eo.longitude = mLongitude;
                    eo.locationName = mLocationText;
                    eo.thumbUrl = mPicUrl;

                    messageObject.messageData = eo;

                    List<IMInterface.SendMessageObject> pl = new ArrayList<>();
                    pl.add(messageObject);

                    // 跳转选择转发页面
                    FavoriteInterface.getInterfaceImpl().navForSend2Chat(this, pl);
                }
                break;
            }
        }
        // Every item, including the handled forward, still goes to the superclass, and its result
        // is returned.
        return super.onOptionsItemSelected(item);
    }

    private AbstractMapBrowserFragment initGMapFragment(Bundle savedInstanceState) {
        AbstractMapBrowserFragment fragment = null;
        // After recreation the fragment is looked up in the saved state under its class-name key;
        // a new instance is made only if none is found.
        if (savedInstanceState != null) {
            String tag = GMapBrowserFragment.class.getName();
            fragment = (AbstractMapBrowserFragment) getSupportFragmentManager().getFragment(savedInstanceState, tag);
        }

        if (fragment == null) {
            fragment = (AbstractMapBrowserFragment) GMapBrowserFragment.newInstance();
        }
        return fragment;
    }

    private AbstractMapBrowserFragment initAMapFragment(Bundle savedInstanceState) {
        AbstractMapBrowserFragment fragment = null;
        if (savedInstanceState != null) {
            String tag = MapBrowserFragment.class.getName();
            fragment = (AbstractMapBrowserFragment) getSupportFragmentManager().getFragment(savedInstanceState, tag);
        }

        if (fragment == null) {
            fragment = (AbstractMapBrowserFragment) MapBrowserFragment.newInstance();
        }

        // 埋点统计
        ((Statistics) Doraemon.getArtifact("STATISTICS")).commitCountEvent("SmartWork","google_map",1.0);

        return fragment;
    }

    private boolean isAMapDataAvailable(LocationCache cache){
        // Checks the cached coordinates with the AMap SDK; a true result picks the AMap-backed
        // MapBrowserFragment.
        return CoordinateConverter.isAMapDataAvailable(cache.mLatitude, cache.mLongitude);
    }

    // 缓存一天内有效
    private boolean isLocationCacheValid(LocationCache cache) {
        // 86400000 ms is 24 hours; a stamp 23 hours old passes, while one 25 hours old sends
        // initFragment to the region check.
        return System.currentTimeMillis() - cache.mTimeStamp < 86400000L;
    }

    void requestLocation() {
        // Returns silently unless both fine and coarse location are granted; no permission prompt
        // is shown here.
        if (!PermissionHelper.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            return;
        }
        LocationMonitor.getInstance().record("startOnceLocation", "LocationBrowserActivity_requestLocation", mBizType);
        LocationCallback locationListener = new LocationCallback() {
            // Per-request flag, so the alarm and error statistic are sent once even if onError
            // fires repeatedly, while the trace is written on every error.
            boolean hasStatistic = false;
            @Override
            public void onSuccess(AMapLocation aMapLocation) {
            }

            @Override
            public void onError(AMapLocation aMapLocation) {
                RuntimeTrace.trace("lightapp", "", StringUtils2.concat(new String[]{"LocationActivity once location fail:", ";errorCode:", aMapLocation == null ? "aMapLocation==null" : String.valueOf(aMapLocation.getErrorCode())}));
                if (!hasStatistic) {
                    //商用稳定性: 业务逻辑埋点
                    LocationVipAlarm.alarm("step_req_location", null, "req location error", true);
                    if(aMapLocation != null)
                        LocationStatistic.commitLocError(String.valueOf(aMapLocation.getErrorCode()));
                }
                hasStatistic = true;
            }
        };
        // The listener, with the true flag, is handed to LocationProxy bound to this activity.
        LocationProxy.getInstance(this).startOnceLocation(locationListener);
    }
}
