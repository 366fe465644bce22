/*
 * Lets the user pick a location on a map backed by a paged list of nearby POIs, then sends the
 * choice out as a local broadcast and finishes. onCreate reads the intent extras, builds the
 * views, and picks an AMap or Google map fragment. The fragment's reverse-geocode callback sets
 * the city and address, resets paging and starts a nearby POI search. OnPoiSearchListener fills
 * mPoiItems on the main thread and ignores stale replies by comparing request codes with
 * mSearchRequestCode. The selection comes from list taps or from PoiSearchActivity, and dragging
 * the list resizes the map by moving the search container's top margin.
 */
package com.alibaba.lightapp.runtime.location;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.amap.LocationCache;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.android.dingtalkui.button.DtSearchButton;
import com.alibaba.dingtalk.runtimebase.models.LocationMarker;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.location.mvp.LocationV2Contract;
import com.alibaba.lightapp.runtime.location.mvp.LocationV2Presenter;
import com.alibaba.lightapp.runtime.location.statistic.GeolocationStatistic;
import com.alibaba.lightapp.runtime.location.widget.LocationRangeSelectorView;
import com.alibaba.lightapp.runtime.model.AttendMapParams;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.wukong.Callback;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.FeatureSwitchManager;
import taurus.IntentExtras;
import taurus.LocationCallback;
import taurus.LocationMonitor;
import taurus.MainThreadHandler3;
import taurus.StringUtils2;
import taurus.Tracker2;

/**
 * 选定位置地图
 * <p/>
 * 通过 intent extra 可配置以下参数:
 * <p/>
 * <code>custom_location_key</code>| boolean  | 是否是自定义位置
 * <p/>
 * <code>scope_key</code>| int  | 默认为2000，单位m,范围半径
 */
public class LocationActivityV2 extends DingtalkBaseActivity implements
        ILocationState, LocationV2Contract.View {

  /**
   * 地图最小高度, dp
   */
  private static final int MIN_MAP_HEIGHT_DP = 140;
  
  /**
   * 地图最大高度, dp
   */
  private static final int MAX_MAP_HEIGHT_DP = 200;
  
  /**
   * POI搜索请求
   */
  private static final int SEARCH_REQUEST_CODE = 10001;

  /**
   * Id of the single action item; onOptionsItemSelected matches it to route taps to onDoneClick.
   */
  private static final int MENU_DONE_ITEM_ID = Menu.FIRST;

  /**
   * 默认查询半径
   */
  private static final int DEFAULT_POI_SEARCH_RANGE = 2000;

  /**
   * 默认每页返回条数
   */
  private static final int DEFAULT_NUM_PER_PAGE = 10;

  /**
   * 推荐的POI类型
   */
  private static final String RECOMMEND_POI_TYPE = "\u516c\u53f8\u4f01\u4e1a|\u653f\u5e9c\u673a\u6784\u53ca\u793e\u4f1a\u56e2\u4f53|\u5546\u52a1\u4f4f\u5b85|\u79d1\u6559\u6587\u5316\u670d\u52a1|\u91d1\u878d\u4fdd\u9669\u670d\u52a1|\u533b\u7597\u4fdd\u5065\u670d\u52a1|\u751f\u6d3b\u670d\u52a1|\u4f53\u80b2\u4f11\u95f2\u670d\u52a1|\u8d2d\u7269\u670d\u52a1|\u4f4f\u5bbf\u670d\u52a1|\u98ce\u666f\u540d\u80dc|\u9910\u996e\u670d\u52a1|\u4ea4\u901a\u8bbe\u65bd\u670d\u52a1|\u9053\u8def\u9644\u5c5e\u8bbe\u65bd|\u5730\u540d\u5730\u5740\u4fe1\u606f|\u6c7d\u8f66\u670d\u52a1|\u6c7d\u8f66\u9500\u552e|\u6c7d\u8f66\u7ef4\u4fee|\u6469\u6258\u8f66\u670d\u52a1|\u901a\u884c\u8bbe\u65bd";
  
  /**
   * 默认中心点标记位置
   */
  private static final float DEFAULT_CENTER_MARKER_ANCHOR_Y = -0.2F;
  /**
   * Anchor and drawable below are used by initFragment only when the intent carries no
   * location_center_marker.
   */
  private static final float DEFAULT_CENTER_MARKER_ANCHOR_X = 0;
  
  private static final int DEFAULT_CENTER_MARKER_RES_ID = R.drawable.poi_item_icon_v2;  

  /**
   * These three keys are written by onSearchClick into the intent that starts PoiSearchActivity.
   */
  public static final String DEFAULT_CITY_KEY = "default_city_key";
  public static final String DEFAULT_LOCATION_LATITUDE = "default_location_latitude";
  public static final String DEFAULT_LOCATION_LONGITUDE = "default_location_longitude";

  /**
   * Holds either an AMap-based or a Google-based fragment chosen in initFragment; the rest of the
   * activity talks only to AbstractMapFragment, so it does not depend on that choice.
   */
  private AbstractMapFragment mFragment;
  private RelativeLayout mRlSearchContainer;
  private FrameLayout mFragmentContainer;

  /**
   * POI 列表
   */
  private ListView mListView;
  /**
   * Reads mPoiItems, mSelectIndex and mLocationAddress directly, so notifyDataSetChanged must
   * follow any change to them.
   */
  private MapPoiAdapter mAdapter = new MapPoiAdapter();
  private ProgressBar mProgressBar;
  // 查询请求标识
  private int mSearchRequestCode = 0;
  // 当前页数
  private int mCurrentPage = 0;
  // 当前选中项
  private int mSelectIndex = 0;
  /**
   * Created disabled in onCreateOptionsMenu and enabled by search results; it is null until the
   * menu is built, hence the null checks in the listener.
   */
  private MenuItem mSureMenuItem;
  private View mEmptyview;
  /**
   * Results accumulated across pages: cleared when page 0 arrives and appended for later pages;
   * for location_from_ding_meeting it may hold mEmptyPoiItem at index 0.
   */
  private final List<PoiItem> mPoiItems = new ArrayList<PoiItem>();
  private LocationRangeSelectorView mRangeSelectorView;
  /**
   * Last search session; scroll paging and range changes call queryPage on it instead of starting
   * a new search.
   */
  private SearchLocationAdapter mSearchLocationAdapter;
  /**
   * Latest accepted result; its pageCount limits scroll paging.
   */
  private SearchLocationAdapter.LocationSearchResult mLocationSearchResult;

  /**
   * Filled from reverse geocoding; passed as the city to the nearby search and forwarded to
   * PoiSearchActivity.
   */
  private String mCurrentCity = "";
  /**
   * Search radius in meters, from scope_key (at least DEFAULT_POI_SEARCH_RANGE when absent or
   * non-positive), later replaced by the range selector.
   */
  private int mSearchDistance;
  private boolean mIsCustomLocation = false;
  private boolean mNewPoiSearch;
  /**
   * A non-empty value with no search in flight switches the list into single-row address mode (see
   * isShowLocationAddress).
   */
  private String mLocationAddress;
  // 是否正在搜索
  private boolean mIsSearching = false;
  /**
   * Echoed back unchanged as intent_key_seed in the broadcast sent by sendPoiInfo.
   */
  private long mSeed;
  private String mFrom;
  /**
   * POI passed in by the caller; it is matched against results only for location_from_ding_meeting
   * to preselect it.
   */
  private PoiItem mPoiItem;
  /**
   * Placeholder built lazily on the first results; sendPoiInfo compares it by identity, so
   * choosing it sends a null poi_info_key.
   */
  private PoiItem mEmptyPoiItem;

  /**
   * These three optional markers override the fragment's drawable and anchor for the selected,
   * current and center markers.
   */
  private LocationMarker mSelectMarker;
  private LocationMarker mCurrentMarker;
  private LocationMarker mCenterMarker;
  /**
   * Radius handed to the fragment's marker circle; the range selector keeps it equal to
   * mSearchDistance.
   */
  private double mMarkerRadius;
  private float mZoomValue;
  private String mDisplayTitle;
  private String mBizType;
  private String mStatisticSource;
  private String mExtension;
  /**
   * Raw Y of the previous touch event, so each ACTION_MOVE adds only the distance moved since the
   * last event.
   */
  private float mLastListViewMoveY;
  private LocationV2Contract.Presenter mPresenter;
  /**
   * Pixel bounds for the search container's top margin, computed on the first touch; 0 means not
   * computed yet.
   */
  private int mMaxMapHeightPx;
  private int mMinMapHeightPx;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_location_v2_layout);
    // Must run before initViews and initFragment, which read mFrom, mIsCustomLocation and the
    // marker extras.
    initIntentValues();
    // A failure in view or map setup is only traced, so the title is still set and the presenter
    // still created.
    try {
      initViews();
      initFragment(savedInstanceState);
      // Reports the source together with whether the Google fragment was chosen.
      GeolocationStatistic.commitFrom("map", mBizType, (mFragment instanceof GMapFragment));
    } catch (Throwable e) {
      RuntimeTrace.trace("lightapp", "",
              StringUtils2.concat(new String[]{"LocationActivityV2 init exception " + e.getMessage()}));
    }
    // An explicit EXTRA_TITLE wins; otherwise custom-location mode and plain selection get
    // different titles.
    String title = mDisplayTitle;
    if (TextUtils.isEmpty(title)) {
      if (mIsCustomLocation) {
        title = getString(R.string.location_trimming);
      } else {
        title = getString(R.string.location_title);
      }
    }
    if (null != mToolbar) {
      mToolbar.setTitle(title);
    }
    setTitle(title);

    // Created last; until then onListViewTouch does nothing and isFromAttendance returns false.
    initPresenter();
  }

  private void initPresenter() {
    mPresenter = new LocationV2Presenter(this);
    mPresenter.initBizExtension(mFrom, mExtension);
  }

  private void initIntentValues() {
    Intent intent = getIntent();
    mNewPoiSearch = intent.getBooleanExtra("EXTRA_NEW_POI_SEARCH", false);
    // Absent or non-positive values both end up as 2000, e.g. scope_key 0 becomes 2000.
    mSearchDistance = intent.getIntExtra("scope_key", DEFAULT_POI_SEARCH_RANGE);

    if (mSearchDistance <= 0) {
      mSearchDistance = DEFAULT_POI_SEARCH_RANGE;
    }

    mIsCustomLocation = intent.getBooleanExtra("custom_location_key", false);

    mSelectMarker = (LocationMarker) intent.getSerializableExtra("location_select_marker");

    mCurrentMarker = (LocationMarker) intent.getSerializableExtra("location_current_marker");

    mCenterMarker = (LocationMarker) intent.getSerializableExtra("location_center_marker");

    mFrom = intent.getStringExtra("intent_key_location_from");
    mPoiItem = (PoiItem) intent.getParcelableExtra("poi_info_key");
    mSeed = intent.getLongExtra("intent_key_seed", 0L);

    // Radius and zoom default to 0 and are passed to the fragment unchanged.
    mMarkerRadius = intent.getDoubleExtra("EXTRA_MARKER_RADIUS", 0.0);
    mZoomValue = intent.getFloatExtra("EXTRA_ZOOM_VALUE", 0.0F);
    mDisplayTitle = intent.getStringExtra("EXTRA_TITLE");
    mBizType = intent.getStringExtra("poi_biz_type_key");
    mExtension = intent.getStringExtra("EXTRA_EXTENSION");
    mStatisticSource = intent.getStringExtra("intent_key_location_statistic_source");
    // The statistic source falls back to the biz type when the caller gives none.
    if (TextUtils.isEmpty(mStatisticSource)) {
      mStatisticSource = mBizType;
    }
  }

  private void initFragment(Bundle savedInstanceState) {
    // With the switch off, or without Play services, the AMap fragment is always used.
    if (FeatureSwitchManager.getInstance().isFeatureOpen("f_sw_gmap_manager")) {
      boolean isAlwaysForDoubleMap = false;

      if (!RuntimeUtil.isGooglePlayServicesAvailable(this)) {
        mFragment = initAMapFragment(savedInstanceState);
      } else {
        // A cached fix younger than 24 hours decides the map directly: AMap if it has data for
        // those coordinates, otherwise Google.
        LocationCache locationCache = LocationCache.restoreLocationCache(this);

        if (locationCache != null && isLocationCacheValid(locationCache)) {
          isAlwaysForDoubleMap = true;
        }

        if (isAlwaysForDoubleMap) {
          boolean AMapDataAvailable = isAMapDataAvailable(locationCache);
          if (AMapDataAvailable) {
            mFragment = initAMapFragment(savedInstanceState);
          } else {
            mFragment = initGMapFragment(savedInstanceState);
          }
        } else {
          // Without a usable cache, the choice follows the overseas flag, and a one-shot location
          // request is started; only its failures are traced here.
          boolean isOverseas = ContactInterface.getInterfaceImpl().isCurrentUserOverseas(this,
              false, false);
          if (isOverseas) {
            mFragment = initGMapFragment(savedInstanceState);
          } else {
            mFragment = initAMapFragment(savedInstanceState);
          }
          requestLocation(savedInstanceState);
        }
      }
    } else {
      mFragment = initAMapFragment(savedInstanceState);
    }

    // Set before the fragment is committed, so the fragment's first reverse geocode starts the POI
    // search.
    mFragment.setOnRegecodeListener(mOnRegecodeListener);

    if (mSelectMarker != null) {
      mFragment.setMarkerResId(mSelectMarker.redId, mSelectMarker.anchorX, mSelectMarker.anchorY);
    }
    if (mCurrentMarker != null) {
      mFragment.setCurrentMarkerResId(mCurrentMarker.redId, mCurrentMarker.anchorX,
              mCurrentMarker.anchorY);
    }
    if (mCenterMarker != null) {
      mFragment.setCenterMarkerResId(mCenterMarker.redId, mCenterMarker.anchorX,
              mCenterMarker.anchorY);
    } else {
      mFragment.setCenterMarkerResId(DEFAULT_CENTER_MARKER_RES_ID, DEFAULT_CENTER_MARKER_ANCHOR_X,
          DEFAULT_CENTER_MARKER_ANCHOR_Y);
    }

    mFragment.setMarkerRadius(mMarkerRadius);
    mFragment.setZoomValue(mZoomValue);
    // Double.MAX_VALUE is passed through when the caller gave no coordinates.
    final double defLatitude = getIntent().getDoubleExtra("EXTRA_LATITUDE", Double.MAX_VALUE);
    final double defLongitude = getIntent().getDoubleExtra("EXTRA_LONGITUDE", Double.MAX_VALUE);
    mFragment.setLatitudeAndLongitude(defLatitude, defLongitude);
    mFragment.setSource(mStatisticSource);

    // Replaces whatever is in the container; on restore, the init methods reuse the saved fragment
    // found under its class name.
    getSupportFragmentManager().
            beginTransaction().
            replace(mFragmentContainer.getId(), mFragment)
            .commitAllowingStateLoss();
  }

  private void requestLocation(final Bundle savedInstanceState) {
    LocationMonitor.getInstance().record("startOnceLocation", "LocationActivityV2_requestLocation", mBizType);
    LocationProxy.getInstance(this).startOnceLocation(new LocationCallback() {
      @Override
      public void onSuccess(AMapLocation aMapLocation) {

      }

      @Override
      public void onError(AMapLocation aMapLocation) {
        String errMsg = aMapLocation == null ? "aMapLocation==null" : String.valueOf(aMapLocation.getErrorCode());

        RuntimeTrace.trace("lightapp", "", StringUtils2.concat(new String[]{"LocationActivity once location fail:",
            ";errorCode:", errMsg}));
      }
    }, true);
  }

  private void initQuery() {
    // Called before each geocode-triggered search so results replace the list and the first row is
    // selected.
    mCurrentPage = 0;
    mSelectIndex = 0;
  }

  private void search(LatLng location, String range) {
    // mIsSearching hides single-row address mode until a reply arrives; the new request code makes
    // older replies stale, e.g. a reply tagged 3 is dropped once the code is 4.
    mIsSearching = true;
    mProgressBar.setVisibility(View.VISIBLE);
    mSearchRequestCode++;
    
    String searchType;
    
    // The switch chooses between the fixed RECOMMEND_POI_TYPE filter and the type string from
    // GrayUtil.
    boolean isCityOpen = SwitchManager.isFeatureOpen("ra_6015x_recommend_poi_type_android");
    if(isCityOpen){
      searchType = RECOMMEND_POI_TYPE;  
    } else {
      searchType = GrayUtil.getPoiSearchType(); 
    }
    
    // Empty keyword with the current page and city: a nearby search around the geocoded point,
    // tagged with the range string from the fragment.
    mSearchLocationAdapter = SearchLocationAdapter.search(
            this, "",
            location.latitude,
            location.longitude,
            mSearchDistance,
            mCurrentPage,
            DEFAULT_NUM_PER_PAGE,
            searchType,
            mCurrentCity,
            mBizType,
            range,
            mStatisticSource,
            new OnPoiSearchListener(mSearchRequestCode));
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (Activity.RESULT_OK == resultCode) {
      RuntimeTrace.trace("lightapp", "LocationActivity", "onActivityResult RESULT_OK ");
      if (requestCode == SEARCH_REQUEST_CODE) {
        //填写了地址
        searchedResultPOIItem = (PoiItem) IntentExtras.getParcelable(data, "poi_item_key");
        //定位出错，不能为空
        if (searchedResultPOIItem != null) {
          // 是否是点了完成
          boolean isSubmit = IntentExtras.getBoolean(data, "poi_complete_key", false);
          // Submitting on the search screen broadcasts only the POI and range, without seed,
          // source or map coordinates, and closes this screen too.
          if (isSubmit) {
            //完成之后的逻辑，直接关闭当前activity
            Intent sendIntent = new Intent("com.workapp.action.poi_info");
            sendIntent.putExtra("poi_info_key", searchedResultPOIItem);
            sendIntent.putExtra("intent_extra_selected_range", mSearchDistance);
            LocalBroadcastManager.getInstance(this).sendBroadcast(sendIntent);
            finish();
            return;
          } else {
            if (searchedResultPOIItem.getLatLonPoint() != null) {
              RuntimeTrace.trace("lightapp", "LocationActivity",
                      "onActivityResult poiItem Latitude = " + searchedResultPOIItem.getLatLonPoint().getLatitude()
                      + "&Longitude = " + searchedResultPOIItem.getLatLonPoint()
                      .getLongitude());
            }
          }
          // Otherwise the marker moves to the chosen POI and a new search runs around it.
          setMarker(searchedResultPOIItem);
          search(searchedResultPOIItem);
        }
      }
    } else {
      RuntimeTrace.trace("lightapp", "LocationActivity", "onActivityResult RESULT_NOT_OK ");
    }
  }

  private void search(PoiItem poiItem) {
    // Resets paging and selection itself, since this path does not go through initQuery.
    mCurrentPage = 0;
    mSelectIndex = 0;
    mIsSearching = true;
    mProgressBar.setVisibility(View.VISIBLE);
    mSearchRequestCode++;

    String searchType;

    boolean isCityOpen = SwitchManager.isFeatureOpen("ra_6015x_recommend_poi_type_android");
    if(isCityOpen){
      searchType = RECOMMEND_POI_TYPE;  
    } else {
      searchType = GrayUtil.getPoiSearchType();
    }
    // Unlike the nearby search, the POI title is the keyword and the POI's own city is used, with
    // range tag "choose".
    mSearchLocationAdapter = SearchLocationAdapter.search(
            this, poiItem.getTitle(),
            poiItem.getLatLonPoint().getLatitude(),
            poiItem.getLatLonPoint().getLongitude(),
            mSearchDistance,
            mCurrentPage,
            DEFAULT_NUM_PER_PAGE,
            searchType,
            poiItem.getCityName(),
            mBizType,
            "choose",
            mStatisticSource,
            new OnPoiSearchListener(mSearchRequestCode));

  }

  @Override
  public void refreshAttendView(AttendMapParams params) {
    // Delegates to the range selector; the params come from the presenter side of the contract.
    mRangeSelectorView.refreshView(params);
  }

  private boolean isFromDingMeeting() {
    return TextUtils.equals(mFrom, "location_from_ding_meeting");
  }

  @Override
  public boolean isFromAttendance() {
    return mPresenter != null && mPresenter.isFromAttendance();
  }

  /**
   * 创建“不显示位置”的占位项
   */
  private PoiItem createEmptyPoiItem() {
    // Latitude -1000 lies outside the valid -90..90 range, so this point cannot match a real
    // place; title and snippet are both the not-show-location text.
    final LatLonPoint location = new LatLonPoint(-1000, -1000);
    return new PoiItem(getString(R.string.dt_lightapp_not_show_location), location,
        getString(R.string.dt_lightapp_not_show_location), "");
  }

  /**
   * 判别入参的poiItem是否在poiItems里面，如果存在，那么设为选中项
   */
  private void findParamPoiItemIndexInAdapter() {
    // Only for location_from_ding_meeting: selects the first result equal to the passed POI and
    // leaves mSelectIndex unchanged when none matches; it runs after every page, so a match on a
    // later page moves the selection then.
    if (mPoiItem != null && isFromDingMeeting()) {
      for (int i = 0; i < mPoiItems.size(); i++) {
        PoiItem poiItem = mPoiItems.get(i);
        if (mPoiItem.equals(poiItem)) {
          mSelectIndex = i;
          return;
        }
      }
    }
  }

  private void initViews() {
    DtSearchButton searchButton = (DtSearchButton) findViewById(R.id.search_btn);
    // Attendance callers get a hint that asks for city and place.
    if (TextUtils.equals(mFrom, "location_from_attendance")) {
      searchButton.setText(R.string.dt_map_search_enter_city_and_place);
    }

    searchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSearchClick();
      }
    });
    mProgressBar = (ProgressBar) findViewById(R.id.progress);

    mRlSearchContainer = (RelativeLayout) findViewById(R.id.rl_search_container);

    mListView = (ListView) findViewById(R.id.listview);
    mListView.setAdapter(mAdapter);
    mEmptyview = findViewById(R.id.no_result_layout);

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onPoiItemClick(position);
      }
    });

    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                           int totalItemCount) {
        // The last visible row equals the total count only when the list is scrolled to its
        // bottom.
        if ((firstVisibleItem + visibleItemCount == totalItemCount)
                && visibleItemCount > 0
                && firstVisibleItem >= 0) {

          // The next page is loaded only while pages remain and the progress bar is hidden, which
          // guards against duplicate requests; e.g. pageCount 3 allows pages 0 to 2 and stops when
          // 2 > 2 fails.
          if (mSearchLocationAdapter != null
                  && mLocationSearchResult != null
                  && ((mLocationSearchResult.pageCount - 1) > mCurrentPage)
                  && mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
            mCurrentPage++;
            mSearchRequestCode++;
            mSearchLocationAdapter.queryPage(mCurrentPage, "scroll",
                    new OnPoiSearchListener(
                            mSearchRequestCode));
          }

        }
      }
    });

    // Returning true from onListViewTouch consumes the event, so a drag that resizes the map does
    // not also scroll the list.
    mListView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (v == null || event == null) {
          return false;
        }

        return onListViewTouch(v, event);
      }
    });

    mFragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
    mRangeSelectorView = (LocationRangeSelectorView) findViewById(R.id.view_range_selector);
    // A new radius scrolls the list to the top, resizes the marker circle, and re-queries page 0
    // on the existing session with a new request code; before any search has run, only the
    // radius is stored.
    mRangeSelectorView.setOnRangeChangeListener(new LocationRangeSelectorView.OnRangeChangeListener() {
      @Override
      public void onRangeChange(int range) {
        if (mAdapter.getCount() > 0) {
          mListView.setSelection(0);
        }
        mSearchDistance = range;
        mMarkerRadius = range;
        mFragment.setMarkerRadius(mMarkerRadius);
        mFragment.resetMarkerCircle();
        mCurrentPage = 0;
        mSelectIndex = 0;
        mIsSearching = true;
        mProgressBar.setVisibility(View.VISIBLE);
        if (mSearchLocationAdapter != null) {
          mSearchRequestCode++;
          mSearchLocationAdapter.updateRadius(mSearchDistance);
          mSearchLocationAdapter.queryPage(mCurrentPage, "rangeChange",
                  new OnPoiSearchListener(mSearchRequestCode));
        }
      }
    });
  }

  private boolean onListViewTouch(View v, MotionEvent event) {
    // 是否需要处理滚动位置
    boolean needScroll = false;
    if (mPresenter == null) {
      return needScroll;
    }

    // The visible map height is driven by the search container's topMargin, so only RelativeLayout
    // params can be adjusted.
    ViewGroup.LayoutParams params = mRlSearchContainer.getLayoutParams();
    if (!(params instanceof RelativeLayout.LayoutParams)) {
      return needScroll;
    }
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)params;

    // 懒加载处理边界值
    if (mMinMapHeightPx <= 0) {
      mMinMapHeightPx = ActivityUtils.dpToPx(this, MIN_MAP_HEIGHT_DP);
    }
    if (mMaxMapHeightPx <= 0) {
      mMaxMapHeightPx = ActivityUtils.dpToPx(this, MAX_MAP_HEIGHT_DP);
    }
    
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        // Records the start point so the first ACTION_MOVE has a baseline.
        mLastListViewMoveY = event.getRawY();
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        final float moveY = event.getRawY();
        final int searchContainerStart = layoutParams.topMargin;
        final float movedYOffset = moveY - mLastListViewMoveY;
        // An upward drag shrinks the map, clamped at the minimum; e.g. with min 420px and
        // topMargin 600, a -50 move gives 550 and a -300 move gives max(300, 420) = 420.
        if (moveY < mLastListViewMoveY
                && (mMinMapHeightPx < searchContainerStart)
                && mPresenter.canListViewScroll(mListView)) {
          // 向上滚动,地图高度缩小
          layoutParams.topMargin = (int) Math.max(searchContainerStart + movedYOffset, mMinMapHeightPx);
          mRlSearchContainer.requestLayout();
          needScroll = true;
        }
        // A downward drag while the list sits at its top grows the map, clamped at the maximum.
        if (moveY > mLastListViewMoveY
                && (mMaxMapHeightPx > searchContainerStart)
                && mPresenter.isListViewAtTheTop(mListView)) {
          // 向下滚动,地图高度放大
          layoutParams.topMargin = (int) Math.min(searchContainerStart + movedYOffset, mMaxMapHeightPx);
          mRlSearchContainer.requestLayout();
          needScroll = true;
        }
        if (needScroll) {
          // The map moves at half the distance below the maximum: topMargin at max gives 0, and
          // max - 200 gives -100; the fragment is given the same offset.
          final float dest = (layoutParams.topMargin - mMaxMapHeightPx) / 2.f;
          mFragmentContainer.setTranslationY(dest);
          mFragment.updateCurrentTranslateY(dest);
        }
        // Updated on every move so offsets stay incremental rather than cumulative from
        // ACTION_DOWN.
        mLastListViewMoveY = moveY;
        break;
      }
      default: {
        break;
      }
    }
    return needScroll;
  }

  private void onPoiItemClick(int position) {
    // In single-row address mode mPoiItems has been cleared, so the tap is ignored rather than
    // indexing an empty list.
    if (!isShowLocationAddress()) {
      mSelectIndex = position;
      mAdapter.notifyDataSetChanged();
      setMarker(mPoiItems.get(position));
    }
  }

  private void setMarker(PoiItem poiItem) {
    mFragment.setMarker(poiItem.getLatLonPoint().getLatitude(), poiItem
            .getLatLonPoint().getLongitude());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Starts disabled; search results enable it, so Done cannot send before any POI or address
    // exists.
    MenuItem item = menu.add(Menu.NONE, MENU_DONE_ITEM_ID, 1, R.string.sure);
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    item.setEnabled(false);
    mSureMenuItem = item;
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case MENU_DONE_ITEM_ID:
        onDoneClick();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private PoiItem searchedResultPOIItem;

  private void onDoneClick() {
    sendPoiInfo();
  }

  private boolean mIsSending = false;

  private void sendPoiInfo(){
    // Once sending starts the flag stays set, so repeated taps send no second broadcast while the
    // screenshot is pending or before finish takes effect.
    if (mIsSending) {
      return;
    }
    String action = "com.workapp.action.poi_info";
    // location_from_ding_meeting callers listen on a separate action.
    if (isFromDingMeeting()) {
      action = "com.workapp.action.poi_info_v2";
    }
    final Intent intent = new Intent(action);

    intent.putExtra("intent_extra_selected_range", mSearchDistance);
    intent.putExtra("intent_key_seed", mSeed);

    // A valid list selection wins; the placeholder maps to null. Otherwise the POI from the search
    // screen is used, and if neither exists the broadcast carries no poi_info_key.
    if (mPoiItems.size() > 0 && mSelectIndex >= 0 && mSelectIndex < mPoiItems.size()) {
      final PoiItem poiItem = mPoiItems.get(mSelectIndex);
      intent.putExtra("poi_info_key", (poiItem == mEmptyPoiItem) ? null : poiItem);
      intent.putExtra("intent_key_location_from", mFrom);
    } else if (searchedResultPOIItem != null){
      intent.putExtra("poi_info_key", searchedResultPOIItem);
      intent.putExtra("intent_key_location_from", mFrom);
    }

    // When a map image is requested, broadcast and finish happen inside the async screenshot
    // callback, and the coordinates come from the map center rather than the marker; with no
    // fragment nothing is sent.
    boolean needUrlOfPic = getIntent().getBooleanExtra("return_location_image", false);
    if (needUrlOfPic) {
      if (mFragment != null) {
        mIsSending = true;
        mFragment.getMapScreenShot(Tracker2.getInstance().newCallback(new AbstractMapFragment.ScreenShotCallback() {
          @Override
          public void onPicGet(String picPath) {
            intent.putExtra("location_image", picPath);

            final LatLng latLng = mFragment.getCurrentMapLatLng();
            if (latLng != null) {
              intent.putExtra("map_latitude", latLng.latitude);
              intent.putExtra("map_longitude", latLng.longitude);
            }

            LocalBroadcastManager.getInstance(LocationActivityV2.this).sendBroadcast(intent);

            finish();
          }
        }, AbstractMapFragment.ScreenShotCallback.class, this));
      }
    } else {
      mIsSending = true;
      // Without a screenshot, the coordinates come from the marker's location, when present.
      final Location markerLocation = mFragment.getMarkerLocation();
      if (markerLocation != null) {
        intent.putExtra("map_latitude", markerLocation.getLatitude());
        intent.putExtra("map_longitude", markerLocation.getLongitude());
      }
      LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

      finish();
    }
  }

  private void onSearchClick() {
    final Intent intent = new Intent(this, PoiSearchActivity.class);
    intent.putExtra(DEFAULT_CITY_KEY, mCurrentCity);
    // Only custom-location mode limits the search screen to the current radius; otherwise 0 is
    // sent.
    if (mIsCustomLocation) {
      intent.putExtra("scope_key", mSearchDistance);
    } else {
      intent.putExtra("scope_key", 0);
    }
    intent.putExtra("EXTRA_NEW_POI_SEARCH", mNewPoiSearch);
    intent.putExtra(DEFAULT_LOCATION_LATITUDE, mFragment.getCurrentLocation().getLatitude());
    intent.putExtra(DEFAULT_LOCATION_LONGITUDE, mFragment.getCurrentLocation().getLongitude());
    intent.putExtra("poi_biz_type_key", mBizType);
    intent.putExtra("EXTRA_NEW_UI", true);
    intent.putExtra("intent_key_location_from", mFrom);
    intent.putExtra("intent_key_location_statistic_source", mStatisticSource);
    // The result returns through onActivityResult under SEARCH_REQUEST_CODE.
    startActivityForResult(intent, SEARCH_REQUEST_CODE);
    // 不使用进场退场动画
    overridePendingTransition(0,0);
  }

  private boolean isShowLocationAddress() {
    // True only when geocoding or empty results left an address and no search is in flight; the
    // adapter then shows one row.
    return !TextUtils.isEmpty(mLocationAddress) && !mIsSearching;
  }

  private boolean isShowFirstLocation() {
    // 如果是定位: 那么可以发送第一个;
    // 异常情况: 定位失败, 查询不到附近的地址; 这里需要把当前的数据返回回去
    return !mIsCustomLocation || (!TextUtils.isEmpty(mLocationAddress));
  }

  /**
   * 搜索回调监听
   */
  class OnPoiSearchListener implements Callback<SearchLocationAdapter.LocationSearchResult> {

    /**
     * Request code captured when the search was issued, compared on delivery to drop replies from
     * superseded searches.
     */
    private final int mCode;

    public OnPoiSearchListener(int mCode) {
      this.mCode = mCode;
    }

    @Override
    public void onException(String errorCode, String errorMessage) {
      // Errors are shown to the user and end the current search; the list is left unchanged.
      ActivityUtils.showError(errorCode, errorMessage);
      MainThreadHandler3.getInstance().post(new Runnable() {
        @Override
        public void run() {
          if (mCode == mSearchRequestCode) {
            mProgressBar.setVisibility(View.GONE);
            mIsSearching = false;
            mAdapter.notifyDataSetChanged();
          }
        }
      });
    }

    @Override
    public void onProgress(SearchLocationAdapter.LocationSearchResult object, int progress) {
    }

    @Override
    public void onSuccess(final SearchLocationAdapter.LocationSearchResult locationSearchResult) {
      // Replies are moved to the main thread because the handler touches views and fields that the
      // UI thread also reads.
      MainThreadHandler3.getInstance().post(new Runnable() {
        @Override
        public void run() {
          if (mCode == mSearchRequestCode) {
            // The empty view is attached only once a reply arrives, so the no-result layout does
            // not show before the first search finishes.
            mListView.setEmptyView(mEmptyview);
            mProgressBar.setVisibility(View.GONE);
            mIsSearching = false;
            mLocationSearchResult = locationSearchResult;
            if (mLocationSearchResult != null) {
              if (mLocationSearchResult.poiItems != null
                      && mLocationSearchResult.poiItems.size() > 0) {
                mLocationAddress = "";

                // Page 0 replaces the list; later pages append to it.
                if (mCurrentPage == 0) {
                  mPoiItems.clear();
                }

                // The placeholder goes to the head of the first page only; the contains checks
                // stop it from being added again on later pages or repeated replies.
                if (isFromDingMeeting()) {
                  if (mEmptyPoiItem == null) {
                    mEmptyPoiItem = createEmptyPoiItem();
                  }

                  // 已经有了,那么不需要再添加了
                  if (!mPoiItems.contains(mEmptyPoiItem)
                          && !mLocationSearchResult.poiItems.contains(mEmptyPoiItem)) {
                    mLocationSearchResult.poiItems.add(0, mEmptyPoiItem);
                  }
                }
                mPoiItems.addAll(mLocationSearchResult.poiItems);
                findParamPoiItemIndexInAdapter();
                if (mSureMenuItem != null) {
                  mSureMenuItem.setEnabled(true);
                }
              } else {
                // With no results, the address falls back to the session's keywords and the list
                // is emptied, which switches to single-row mode.
                mLocationAddress = mSearchLocationAdapter.getKeywords();
                mPoiItems.clear();
                if (mSureMenuItem != null) {
                  // 是否可以发送第一个地址也需要判断
                  if (isShowFirstLocation()) {
                    mSureMenuItem.setEnabled(true);
                  } else {
                    mSureMenuItem.setEnabled(false);
                  }
                }
              }
            }
            mAdapter.notifyDataSetChanged();
          }
        }
      });

    }
  }

  /**
   * getItem and getItemId are placeholders; rows read mPoiItems by position.
   */
  class MapPoiAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // In address mode only one row is shown, whatever mPoiItems holds.
      if (isShowLocationAddress()) {
        return 1;
      }
      return mPoiItems.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      convertView = (convertView == null) ? View.inflate(LocationActivityV2.this,
              R.layout.list_item_map_poi_v2, null) : convertView;
      TextView poiitem_name = (TextView) CommonViewHolder.get(convertView, R.id.poiitem_name);
      TextView poiitem_addr = (TextView) CommonViewHolder.get(convertView, R.id.poiitem_addr);
      View poiitem_sign = CommonViewHolder.get(convertView, R.id.poiitem_sign);

      if (position == mSelectIndex) {
        poiitem_sign.setVisibility(View.VISIBLE);
      } else {
        poiitem_sign.setVisibility(View.GONE);
      }
      // Color and address visibility are reset on every bind because recycled rows may carry the
      // link color and hidden address set for ding meeting.
      poiitem_name.setTextColor(ContextCompat.getColor(LocationActivityV2.this, R.color.ui_common_level1_base_color));
      poiitem_addr.setVisibility(View.VISIBLE);
      // Title rows for location_from_ding_meeting show the POI title in link color with no
      // address, attendance rows look like normal POI rows, and others show a generic location
      // label.
      if (isShowLocationTtile(position)) {
        if (isFromDingMeeting()) {
          poiitem_name.setTextColor(
                  ContextCompat.getColor(LocationActivityV2.this, R.color.ui_common_link_color));
          poiitem_name.setText(getPoiTitle(position));
          poiitem_addr.setVisibility(View.GONE);
        } else if (isFromAttendance()) { // C端打卡页
          updatePoiView(poiitem_name, poiitem_addr, position);
        } else {
          poiitem_name.setText(getString(R.string.location));
          if (!TextUtils.isEmpty(mLocationAddress)) {
            poiitem_addr.setText(mLocationAddress);
          } else {
            // With no address, the label is replaced by the row's POI title.
            poiitem_name.setText(getPoiTitle(position));
          }
        }
      } else {
        updatePoiView(poiitem_name, poiitem_addr, position);
      }

      return convertView;
    }

    private String getPoiTitle(int position) {
      // Bounds check because in address mode position 0 exists even when mPoiItems is empty.
      if (position >= mPoiItems.size()) {
        return "";
      }
      PoiItem item = mPoiItems.get(position);
      if (item == null) {
        return "";
      }
      return item.getTitle();
    }

    private void updatePoiView(TextView titleView, TextView snippetView, int position) {
      if (position >= mPoiItems.size()) {
        return;
      }
      PoiItem item = mPoiItems.get(position);
      if (item == null) {
        return;
      }
      if (titleView != null) {
        titleView.setText(item.getTitle());
      }
      if (snippetView != null) {
        String state = item.getProvinceName();
        String city = item.getCityName();

        // The province is dropped when it equals the city, so a row reads city + district +
        // snippet instead of repeating the name.
        if (TextUtils.equals(state, city)) {
          snippetView.setText(StringUtils2.concat(new String[]{city, item.getAdName(), item.getSnippet()}));
        } else {
          snippetView.setText(
                  StringUtils2.concat(new String[]{state, city, item.getAdName(), item.getSnippet()}));
        }
      }
    }

    private boolean isShowLocationTtile(int position) {
      // Row 0 is the title row outside custom-location mode, and every row is when an address is
      // present.
      if (position == 0 && !mIsCustomLocation) {
        return true;
      } else if (!TextUtils.isEmpty(mLocationAddress)) {
        return true;
      }
      return false;
    }
  }

  /**
   * Custom-location mode uses the Registrain variant; a fragment saved under its class name is
   * reused on restore, otherwise a new one is created. Each call counts one google_map event.
   */
  private AbstractMapFragment initGMapFragment(Bundle savedInstanceState) {
    AbstractMapFragment result;
    if (mIsCustomLocation) {
      if (null != savedInstanceState) {
        result = (AbstractMapFragment) getSupportFragmentManager()
                .getFragment(savedInstanceState, RegistrainGMapFragment.class.getName());
        if (null == result) {
          result = (AbstractMapFragment) RegistrainGMapFragment.newInstance();
        }
      } else {
        result = (AbstractMapFragment) RegistrainGMapFragment.newInstance();
      }
    } else {
      if (null != savedInstanceState) {
        result = (AbstractMapFragment) getSupportFragmentManager()
                .getFragment(savedInstanceState, GMapFragment.class.getName());
        if (null == result) {
          result = (AbstractMapFragment) GMapFragment.newInstance();
        }
      } else {
        result = (AbstractMapFragment) GMapFragment.newInstance();
      }
    }
    Statistics stat = (Statistics) Doraemon.getArtifact("STATISTICS");
    stat.commitCountEvent("SmartWork", "google_map", 1.0);
    return result;
  }

  /**
   * Same selection and restore logic as initGMapFragment with the AMap classes, without the
   * statistic.
   */
  private AbstractMapFragment initAMapFragment(Bundle savedInstanceState) {
    AbstractMapFragment result;
    if (mIsCustomLocation) {
      if (null != savedInstanceState) {
        result = (AbstractMapFragment) getSupportFragmentManager()
                .getFragment(savedInstanceState, RegistrainMapFragment.class.getName());
        if (null == result) {
          result = (AbstractMapFragment) RegistrainMapFragment.newInstance();
        }
      } else {
        result = (AbstractMapFragment) RegistrainMapFragment.newInstance();
      }
    } else {
      if (null != savedInstanceState) {
        result = (AbstractMapFragment) getSupportFragmentManager()
                .getFragment(savedInstanceState, MapFragment.class.getName());
        if (null == result) {
          result = (AbstractMapFragment) MapFragment.newInstance();
        }
      } else {
        result = (AbstractMapFragment) MapFragment.newInstance();
      }
    }
    return result;
  }

  /**
   * Every successful reverse geocode restarts the search from page 0; a null result or address
   * keeps the previous city and address but still searches.
   */
  final AbstractMapFragment.OnRegecodeListener mOnRegecodeListener = new AbstractMapFragment.OnRegecodeListener() {
    @Override
    public void onSuccess(RegeocodeResult result, LatLng latLng, int regeocodeError, String range) {
      if (result != null) {
        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
        if (regeocodeAddress != null) {
          mCurrentCity = regeocodeAddress.getCity();
          mLocationAddress = regeocodeAddress.getFormatAddress();
        }
      }
      initQuery();
      search(latLng, range);
    }

    @Override
    public void onFail(String errorCodeMessage, int errorCode) {
      // On failure no search runs; only the empty view is attached.
      mListView.setEmptyView(mEmptyview);
    }
  };

  private boolean isAMapDataAvailable(LocationCache locationCache) {
    // Asks the AMap converter whether it has data at the cached coordinates.
    return CoordinateConverter.isAMapDataAvailable(locationCache.mLatitude, locationCache.mLongitude);
  }

  private boolean isLocationCacheValid(LocationCache locationCache) {
    // 24 * 60 * 60 * 1000 = 86,400,000 ms, so a cache timestamp from the last day counts as valid.
    return System.currentTimeMillis() - locationCache.mTimeStamp < 24 * 60 * 60 * 1000L;
  }
}
