/*
 * Shows an AMap map in a fragment, gets the device location once, draws a current-position marker
 * and reverse-geocodes points into addresses that it reports through OnRegecodeListener.
 * onCreateView builds the views, sets up the map, then either uses a coordinate the caller
 * supplied or requests a location through MapFragmentPermissionCompat. A location result, a touch
 * release on the map and a tap on the locate button all end in regecodeLatLng, which hides the
 * progress bar and passes the result on with a trigger tag. Marker, map-centre and fallback
 * coordinates are shared mutable fields. resetMarker clears all overlays at once, after which the
 * current marker and the circle are rebuilt.
 */
package com.alibaba.lightapp.runtime.location;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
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
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.ActivityUtils;
import taurus.AmapLocationCallback;
import taurus.ErrorCodeUtils;
import taurus.ImageSaver;
import taurus.LocationMonitor;
import taurus.LongParser;
import taurus.MainThreadHandler3;
import taurus.Logger2;
import taurus.PreferenceStore;
import taurus.StringUtils2;
import taurus.StringResolver;

public class MapFragment extends AbstractMapFragment implements View.OnClickListener {
	/**
	 * Arguments are an empty bundle; every setting comes from the setters, which must run before
	 * onCreateView to affect the first render.
	 */
	public static Fragment newInstance() {
		MapFragment fragment = new MapFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	private static final String TAG = "MapFragment";
	private static final float DEFAULT_ZOOM_VALUE = 17f;
	/**
	 * Search radius passed to reverse geocoding, kept in mDistance unless initDistance changes it.
	 */
	protected static final int DEFAULT_DISTANCE = 2000;
	/**
	 * Preference keys for the last successful fix, written in onSuccess and read by initLocation
	 * on the next start.
	 */
	private static final String KEY_MAP_RECENT_LATITUDE = "mp_recent_lat";
	private static final String KEY_MAP_RECENT_LONGITUDE = "mp_recent_lng";
	/**
	 * Each location error decrements this, and giving up happens once it is below zero. Starting
	 * from 10, errors 1 to 11 take it down to -1, so the 12th error is the one that reports
	 * failure.
	 */
	private int mTryTimes = 10; // 定位失败重试次数
	private int mDistance = DEFAULT_DISTANCE;
	private AMap mAMap;
	private MapViewEx mMapViewEx;
	private OnRegecodeListener mOnRegecodeListener;
	private ProgressTextBar mProgressTextBar;

	// 当前位置及样式
	private Location mCurrentLocation;
	private int mCurrentMarkerResId = R.drawable.blue_ball;
	private float mCurrentMarkerAnchorX = 0.5f;
	private float mCurrentMarkerAnchorY = 0.5f;

	// marker及其位置、样式、周边范围
	private Location mMarkerLocation;
	private int mMarkerResId = R.drawable.icon_location_item_select;
	private float mMarkerAnchorX = 0.5f;
	private float mMarkerAnchorY = 0.5f;
	/**
	 * Zero (the default) means no radius circle is drawn; any positive value makes the circle
	 * follow the marker and the camera.
	 */
	private double mMarkerRadius;
	/**
	 * Created lazily by addCircle and reused. It must be nulled whenever the map is cleared, or a
	 * removed overlay would be updated.
	 */
	private Circle mMarkerCircle;

	// 中心位置样式
	private int mCenterMarkerResId = R.drawable.poi_item_icon;
	private float mCenterMarkerAnchorX = 0f;
	private float mCenterMarkerAnchorY = -0.5f;

	private float mZoomValue = DEFAULT_ZOOM_VALUE;
	/**
	 * Set when the location-service dialog is shown, so that onResume, after the user returns from
	 * settings, restarts location exactly once.
	 */
	private AtomicBoolean mToOpenLocationService = new AtomicBoolean(false);
	private ImageView mIvMapLocation;

	// 当前地图中心的位置
	private LatLng mMapLatLng;
	// 外部传入或考勤场景下的备用位置，没有定位结果时使用
	private double mLatitude = Double.MAX_VALUE;
	/**
	 * Double.MAX_VALUE marks "no fallback coordinate". initLocation tests both fields against it
	 * to choose its branch.
	 */
	private double mLongitude = Double.MAX_VALUE;
	private String mSource;
	private LocationChangeDelegate<LatLng> mLocationChangeDelegate;
	private DDAppCompatAlertDialog.Builder mLocationServiceDialog;
	private AmapLocationCallback mLocationCallback;
	/**
	 * Elapsed-realtime of the last ACTION_UP or ACTION_OUTSIDE, or 0 after an ACTION_DOWN has
	 * reported the interval.
	 */
	private long mLastTouchUpTime;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_map_layout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// super.onCreateView must run first because initViews reads mFragmentView. initMap must
		// precede initLocation, which moves the camera on mAMap.
		try {
			super.onCreateView(inflater, container, savedInstanceState);
			initViews(savedInstanceState);
			initMap();
			initLocation();
		} catch (Throwable t) {
			// Any failure while building the map shows a toast, logs and closes the host activity;
			// mFragmentView is still returned.
			ActivityUtils.showToast(R.string.map_cant_use);
			Logger2.e(TAG, t);
			getActivity().finish();
		}

		return mFragmentView;
	}

	private void initViews(Bundle savedInstanceState) {
		mMapViewEx = (MapViewEx) mFragmentView.findViewById(R.id.map_view);
		// MapView needs its lifecycle calls forwarded; onCreate here is matched by onResume,
		// onPause, onLowMemory and onDestroy below.
		mMapViewEx.onCreate(savedInstanceState);
		mMapViewEx.setOnTouchEvent(mOnTouchEvent);

		ImageView imageView = (ImageView) mFragmentView.findViewById(R.id.map_center_poi);
		initCenterMarker(imageView);
		// The centre pin is visible only when the subclass hook allows it; that same hook decides
		// whether camera moves update the marker location.
		if (isCurrentPosViewVisible()) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
		mProgressTextBar = (ProgressTextBar) mFragmentView.findViewById(R.id.loading);
		mProgressTextBar.setText(R.string.search);
		mIvMapLocation = (ImageView) mFragmentView.findViewById(R.id.map_location);
		mIvMapLocation.setOnClickListener(this);
	}

	@Override
	public void setZoomValue(float zoomValue) {
		// Zero or negative zoom values are ignored, so the default of 17 stays.
		if (zoomValue > 0)
			mZoomValue = zoomValue;
	}

	@Override
	public void setCenterMarkerResId(int markerResId, float anchorU, float anchorV) {
		mCenterMarkerResId = markerResId;
		mCenterMarkerAnchorX = anchorU;
		mCenterMarkerAnchorY = anchorV;
	}

	@Override
	public void setLatitudeAndLongitude(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	private void initCenterMarker(ImageView imageView) {
		// Shifts the pin by padding one side with twice the anchor fraction of the drawable size;
		// the sign of the anchor picks the side. With the default anchorY of -0.5 and a 40 px tall
		// drawable, paddingBottom is 40. In a view that wraps its content, the drawable's centre
		// then sits 20 px above the view's centre, so its bottom edge lands on the centre.
		Drawable drawable = getContext().getResources().getDrawable(mCenterMarkerResId);
		if (drawable != null) {
			int paddingLeft = 0;
			int paddingRight = 0;
			if (mCenterMarkerAnchorX > 0) {
				paddingLeft = (int) (mCenterMarkerAnchorX * drawable.getIntrinsicWidth() * 2);
			} else if (mCenterMarkerAnchorX < 0) {
				paddingRight = (int) (-mCenterMarkerAnchorX * drawable.getIntrinsicWidth() * 2);
			}
			int paddingTop = 0;
			int paddingBottom = 0;
			if (mCenterMarkerAnchorY > 0) {
				paddingTop = (int) (mCenterMarkerAnchorY * drawable.getIntrinsicHeight() * 2);
			} else if (mCenterMarkerAnchorY < 0) {
				paddingBottom = (int) (-mCenterMarkerAnchorY * drawable.getIntrinsicHeight() * 2);
			}
			imageView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			imageView.setImageDrawable(drawable);
		}
	}

	private void initMap() {
		// mAMap may be null here; every later map call checks it.
		mAMap = mMapViewEx.getMap();
		if (mAMap != null) {
			UiSettings mapUISettings = mAMap.getUiSettings();
			mapUISettings.setMyLocationButtonEnabled(false);
			mapUISettings.setLogoPosition(2);
			mapUISettings.setZoomControlsEnabled(false);
			// During a drag the circle follows the camera target. When the move finishes, the
			// target becomes both the recorded map centre and the marker location.
			mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition cameraPosition) {
					if (cameraPosition != null && mMarkerRadius > 0) {
						addCircle(cameraPosition.target, mMarkerRadius);
					}
				}

				@Override
				public void onCameraChangeFinish(CameraPosition cameraPosition) {
					if (cameraPosition != null) {
						mMapLatLng = cameraPosition.target;

						if (cameraPosition.target != null && isCurrentPosViewVisible()) {
							setMarkerLocation(cameraPosition.target.latitude, cameraPosition.target.longitude);
						}
					}
				}
			});
		}
	}

	/** True when both fallback coordinates were given, that is neither holds Double.MAX_VALUE. */
	private boolean hasPresetCoordinates() {
		return mLongitude != Double.MAX_VALUE && mLatitude != Double.MAX_VALUE;
	}

	@NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
	void initLocation() {
		// A caller-supplied coordinate skips device location entirely: the marker, camera and
		// reverse geocode use it with the "init" trigger.
		if (hasPresetCoordinates()) {
			LatLng latLng = new LatLng(mLatitude, mLongitude);
			addCurrentMarker(latLng);
			animateMap(latLng);
			regecodeLatLng(latLng, mDistance, "init");
		} else {
			double recentLatitude = 0;
			double recentLongitude = 0;
			String recentLat = PreferenceStore.getString(KEY_MAP_RECENT_LATITUDE);
			String recentLng = PreferenceStore.getString(KEY_MAP_RECENT_LONGITUDE);
			// The stored fix is used only when both strings are present and both parse to values
			// above zero; it only pre-positions the camera before the live fix arrives.
			if (!TextUtils.isEmpty(recentLat) && !TextUtils.isEmpty(recentLng)) {
				recentLatitude = LongParser.parseDouble(recentLat);
				recentLongitude = LongParser.parseDouble(recentLng);
				if (recentLatitude > 0 && recentLongitude > 0) {
					if (mAMap != null) {
						mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(recentLatitude, recentLongitude), mZoomValue));
					}
				}
			}

			// In the attendance flow, the fallback coordinate is filled in from the stored fix, or
			// else from the current camera target. getCurrentLocation and getMarkerLocation then
			// have a value before any fix arrives.
			if (isEnableSkipServerCheck()) {
				if (recentLatitude > 0 && recentLongitude > 0) {
					mLatitude = recentLatitude;
					mLongitude = recentLongitude;
				} else if (mAMap != null) {
					CameraPosition cameraPosition = mAMap.getCameraPosition();
					if (cameraPosition != null && cameraPosition.target != null) {
						mLatitude = cameraPosition.target.latitude;
						mLongitude = cameraPosition.target.longitude;
					}
				} else {
					RuntimeTrace.trace("lightapp", TAG, "[Map] get last location and get map location fail");
				}
			}
			MapFragmentPermissionCompat.startLocationWithCheck(this);
		}
	}

	@NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
	void startLocation() {
		final LocationProxy locationProxy = LocationProxy.getInstance(getContext());
		mTryTimes = 10;
		// One-shot callback: success removes itself at once so later updates are ignored, and
		// failure removes itself only when showing the dialog or giving up.
		mLocationCallback = new AmapLocationCallback() {
			@Override
			public void onSuccess(AMapLocation location) {
				locationProxy.stopLocation(mLocationCallback);
				if (location != null) {
					mCurrentLocation = location;
					// The fix updates the marker location and is saved as strings for
					// initLocation's next run, before the current marker and camera are placed.
					setMarkerLocation(location.getLatitude(), location.getLongitude());
					PreferenceStore.putString(KEY_MAP_RECENT_LATITUDE, String.valueOf(location.getLatitude()));
					PreferenceStore.putString(KEY_MAP_RECENT_LONGITUDE, String.valueOf(location.getLongitude()));
					LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
					addCurrentMarker(latLng);
					animateMap(latLng);
					// initDistance receives the fix accuracy; with the default hook the radius
					// stays at its current value, 2000 unless changed.
					mDistance = initDistance(location.getAccuracy());
					regecodeLatLng(latLng, mDistance, "location");
					addTrace(location);
				}
			}

			@Override
			public void onError(AMapLocation location) {
				RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[]{"MapFragment startLocation err code:",
						location == null ? "null" : String.valueOf(location.getErrorCode()), " info:",
						location == null ? "null" : String.valueOf(location.getErrorInfo()), " tryTimes:",
						String.valueOf(mTryTimes)}));
				final Activity activity = getActivity();
				if (!ActivityUtils.isActivityAlive(activity)) {
					locationProxy.stopLocation(mLocationCallback);
					RuntimeTrace.trace("lightapp", TAG, "startLocation onError activity is not active");
					return;
				}
				// 提示用户开启系统定位服务
				if (!isEnableSkipServerCheck() && (location == null || location.getErrorCode() == 12)
						&& !ActivityUtils.isLocationServiceEnabled()) {
					locationProxy.stopLocation(mLocationCallback);
					mProgressTextBar.setVisibility(View.GONE);
					mToOpenLocationService.set(true);
					// The dialog builder is created once and reused. Cancel finishes the activity,
					// and the settings button opens location settings.
					if (mLocationServiceDialog == null) {
						mLocationServiceDialog = new DDAppCompatAlertDialog.Builder(getActivity());
						mLocationServiceDialog.setMessage(R.string.at_enable_location_services_on_your_phone)
								.setCancelable(false)
								.setNegativeButton(R.string.and_cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										activity.finish();
									}
								}).setPositiveButton(R.string.at_settings, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityUtils.openLocationSettings(activity);
							}
						});
					}
					// Showing is posted to the main thread and skipped if the dialog is already
					// up, so repeated errors don't stack dialogs.
					MainThreadHandler3.getHandler().post(new Runnable() {
						@Override
						public void run() {
							if (mLocationServiceDialog != null && !mLocationServiceDialog.isShowing()) {
								mLocationServiceDialog.show();
							}
						}
					});
					return;
				}
				if (mTryTimes < 0) {
					locationProxy.stopLocation(mLocationCallback);
					mProgressTextBar.setVisibility(View.GONE);
					// errCode stays -1 and the detail string stays empty when the error result
					// itself is null.
					int errCode = -1;
					DDStringBuilder sbErr = DDStringBuilderProxy.getDDStringBuilder();
					String errInfo = "";
					if (location != null) {
						errCode = ErrorCodeUtils.convertErrorCode(location.getErrorCode());
						errInfo = location.getErrorInfo();
						sbErr.append(errInfo).append("/");
						sbErr.append(location.getLocationDetail()).append("/");
						sbErr.append(location.getTime());
					}

					if (mOnRegecodeListener != null) {
						mOnRegecodeListener.onFail(errInfo, errCode);
					}
					addTrace(errCode, sbErr.toString());
				} else {
					--mTryTimes;
				}
			}
		};
		locationProxy.startLocation(mLocationCallback);
		LocationMonitor.getInstance().record("startLocation", "MapFragment_initLocation", mSource);
	}

	private boolean isEnableSkipServerCheck() {
		FragmentActivity activity = getActivity();
		// True only when the host activity implements ILocationState and reports the attendance
		// flow; any other host returns false.
		return activity instanceof ILocationState && ((ILocationState) activity).isFromAttendance();
	}

	/**
	 * 记录定位结果日志
	 */
	private void addTrace(AMapLocation location) {
		// Writes one comma-separated line: error code, accuracy, latitude, longitude, time,
		// location detail, environment info and location status. It goes to both the runtime trace
		// and the debug log.
		DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
		stringBuilder.append(location.getErrorCode());
		stringBuilder.append(",").append(location.getAccuracy());
		stringBuilder.append(",").append(location.getLatitude());
		stringBuilder.append(",").append(location.getLongitude());
		stringBuilder.append(",").append(location.getTime());
		stringBuilder.append(",").append(location.getLocationDetail());
		stringBuilder.append(",").append(ActivityUtils.getEnvironmentInfo(mApp));
		stringBuilder.append(",").append(ErrorCodeUtils.getLocationStatus(getContext()));
		String trace = stringBuilder.toString();
		RuntimeTrace.trace("lightapp", TAG, trace);
		Logger2.d(TAG, trace);
	}

	private void addTrace(int errCode, String locationDetail) {
		// Failure variant of the trace line: converted error code, the "info/detail/time" string
		// built in onError, environment info and location status.
		DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
		stringBuilder.append(errCode).append(",");
		stringBuilder.append(locationDetail).append(",");
		stringBuilder.append(ActivityUtils.getEnvironmentInfo(mApp)).append(",");
		stringBuilder.append(ErrorCodeUtils.getLocationStatus(getContext()));
		String trace = stringBuilder.toString();
		RuntimeTrace.trace("lightapp", TAG, trace);
		Logger2.d(TAG, trace);
	}

	/**
	 * 拓展接口，子类可重写改变每次搜索范围
	 */
	protected int initDistance(float accuracy) {
		// The default keeps whatever radius is set, so successive fixes reuse it unchanged.
		return mDistance;
	}

	/**
	 * 在地图中添加当前位置的mark
	 */
	private void addCurrentMarker(LatLng latLng) {
		MarkerOptions markerOptions = getCurrentMarkerOptions(latLng);
		if (mAMap != null) {
			// The marker is added on top of existing overlays; callers that want only one current
			// marker clear the map first, as resetMarker does.
			mAMap.addMarker(markerOptions);
		}
	}

	@Override
	public void setCurrentMarkerResId(int markerResId, float anchorU, float anchorV) {
		mCurrentMarkerResId = markerResId;
		mCurrentMarkerAnchorX = anchorU;
		mCurrentMarkerAnchorY = anchorV;
	}

	protected MarkerOptions getCurrentMarkerOptions(LatLng latLng) {
		MarkerOptions currentMarkerOptions = new MarkerOptions();
		currentMarkerOptions.anchor(mCurrentMarkerAnchorX, mCurrentMarkerAnchorY)
				.icon(BitmapDescriptorFactory.fromResource(mCurrentMarkerResId))
				.position(latLng);
		return currentMarkerOptions;
	}

	@Override
	public void setMarkerRadius(double markerRadius) {
		this.mMarkerRadius = markerRadius;
	}

	@Override
	public void resetMarkerCircle() {
		// Does nothing until a marker location has been set by a fix, a camera move or setMarker.
		if (mMarkerLocation == null) {
			return;
		}
		addCircle(new LatLng(mMarkerLocation.getLatitude(), mMarkerLocation.getLongitude()), mMarkerRadius);
	}

	private void addCircle(LatLng latLng, double radius) {
		// The first call creates and stores the circle; later calls only move and resize it. With
		// no map, nothing is stored and the next call tries again.
		if (mMarkerCircle == null) {
			CircleOptions circleOptions = new CircleOptions();
			circleOptions.visible(true);
			circleOptions.center(latLng);
			circleOptions.radius(radius);
			circleOptions.fillColor(StringResolver.getColor(R.color.map_circle_fill_color));
			circleOptions.strokeColor(StringResolver.getColor(R.color.map_circle_stroke_color));
			circleOptions.strokeWidth(getResources().getInteger(R.integer.map_circle_stroke_width));
			circleOptions.visible(true);

			if (mAMap != null) {
				mMarkerCircle = mAMap.addCircle(circleOptions);
			}
		} else {
			mMarkerCircle.setCenter(latLng);
			mMarkerCircle.setRadius(radius);
		}
	}

	private void animateMap(LatLng latLng) {
		if (mAMap != null) {
			mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mZoomValue));
		}
	}

	/**
	 * 根据经纬度搜索当前地址信息
	 */
	private void regecodeLatLng(final LatLng latLng, final int distance, final String trigger) {
		// A new POIValueFetch is made per request, so overlapping requests each report separately.
		// Both outcomes hide the progress bar before notifying the listener.
		new POIValueFetch(getContext()).regeocodeLatLng(latLng, distance,
				new POIValueFetch.OnPOIRegeoCodeFetchCallBack() {
					@Override
					public void onfail(String errMsg, int errCode) {
						mProgressTextBar.setVisibility(View.GONE);
						RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[]{"MapFragment regeocodeLatLng err code:", String.valueOf(errCode), " info:", errMsg}));

						if (mOnRegecodeListener != null) {
							mOnRegecodeListener.onFail(errMsg, errCode);
						}
					}

					@Override
					public void onSuccess(RegeocodeResult regeocodeResult) {
						mProgressTextBar.setVisibility(View.GONE);
						if (mOnRegecodeListener != null) {
							// The original point, radius and trigger ("init", "location" or
							// "touch") are passed back so the listener can tell what started the
							// search.
							mOnRegecodeListener.onSuccess(regeocodeResult, latLng, distance, trigger);
						}
					}
				});
	}

	@Override
	public void setOnRegecodeListener(OnRegecodeListener onRegecodeListener) {
		mOnRegecodeListener = onRegecodeListener;
	}

	protected void onMapViewTouch(MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 上报地图拖动时间间隔
				long timeNow = SystemClock.elapsedRealtime();
				GeolocationStatistic.commitTouchEventInterval(mLastTouchUpTime, timeNow);
				mLastTouchUpTime = 0;
				// In the reduced-search mode, the centre at touch-down is handed to the delegate,
				// whose onLocationChange at touch-up decides whether a "touch" reverse geocode
				// runs.
				if (GrayUtil.reduceMapRoundSearch()) {
					if (mAMap != null) {
						CameraPosition cameraPosition = mAMap.getCameraPosition();
						if (cameraPosition != null) {
							LatLng currentLatLng = cameraPosition.target;
							// 标记中心点，待扳机
							getLocationChangeDelegate().markCurrentLocation(currentLatLng);
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				// On release, overlays are rebuilt before the new centre is searched, so the
				// circle, if any, is recreated at the settled target.
				mLastTouchUpTime = SystemClock.elapsedRealtime();
				resetMarker();
				final CameraPosition cameraPosition = mAMap != null ? mAMap.getCameraPosition() : null;
				if (cameraPosition != null) {
					final LatLng latLng = cameraPosition.target;
					if (GrayUtil.reduceMapRoundSearch()) {
						getLocationChangeDelegate().onLocationChange(latLng);
					} else {
						regecodeLatLng(latLng, mDistance, "touch");
					}
					if (latLng != null && mMarkerRadius > 0) {
						addCircle(latLng, mMarkerRadius);
					}
				}
				break;
		}
	}

	/**
	 * Touch events from MapViewEx are forwarded to onMapViewTouch, which subclasses may override.
	 */
	private MapViewEx.onTouchEvent mOnTouchEvent = new MapViewEx.onTouchEvent() {
		@Override
		public void onTouch(MotionEvent motionEvent) {
			onMapViewTouch(motionEvent);
		}
	};

	@Override
	public void setMarker(double latitude, double longitude) {
		// 重置marker
		resetMarker();
		setMarkerLocation(latitude, longitude);
		LatLng latLng = new LatLng(latitude, longitude);
		if (mAMap != null) {
			mAMap.addMarker(getMarkerOptions(latLng));
		}
		animateMap(latLng);
	}

	@Override
	public void getMapScreenShot(final ScreenShotCallback callback) {
		// Returns without calling the callback when there is no map or view.
		if (mAMap == null || getView() == null) {
			return;
		} else {
			// Created on the calling thread, so the saved-file path is delivered back on that
			// thread's looper.
			final Handler handler = new Handler();
			mAMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

				@Override
				public void onMapScreenShot(final Bitmap bitmap) {
					// The snapshot arrives asynchronously; a fragment whose view is gone by then
					// drops it and never calls the callback.
					if (getView() == null) {
						return;
					}
					if (bitmap != null) {
						// Composes an RGB_565 bitmap the size of the fragment view: the map
						// snapshot first, then the view drawn as an ARGB_8888 layer on top.
						final Bitmap tracebleBmap = Bitmap.createBitmap(getView().getWidth(),
								getView().getHeight(), Bitmap.Config.RGB_565);
						if (tracebleBmap != null) {
							Canvas cv = new Canvas(tracebleBmap);
							// 先绘截屏图
							cv.drawBitmap(bitmap, 0, 0, new Paint());
							// Recycling is skipped whenever DoraemonSwitch forbids it; each bitmap
							// is recycled once it has been drawn or saved.
							if (!DoraemonSwitch.isBitmapRecycleForbidden()) {
								bitmap.recycle();
							}

							// 再叠加当前视图
							final Bitmap tracebleBmapFore = Bitmap.createBitmap(getView().getWidth(),
									getView().getHeight(), Bitmap.Config.ARGB_8888);
							if (tracebleBmapFore != null) {
								Canvas foreCv = new Canvas(tracebleBmapFore);
								getView().draw(foreCv);
								cv.drawBitmap(tracebleBmapFore, 0, 0, new Paint());

								if (!DoraemonSwitch.isBitmapRecycleForbidden()) {
									tracebleBmapFore.recycle();
								}

								// Saving runs on a Doraemon thread group limited to one concurrent
								// task at immediate priority, so screenshots are written one at a
								// time.
								com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
								thread.addThread2Group(MapFragment.class.getSimpleName());
								thread.setGroupConcurrents(1);
								thread.setPriority(Priority.IMMEDIATE);
								thread.start(new Runnable() {
									@Override
									public void run() {
										if (getContext() != null) {
											// A random UUID file name keeps repeated screenshots
											// from overwriting each other.
											final String path = ImageSaver.saveBitmap(tracebleBmap, UUID.randomUUID().toString() + ".jpg");
											if (!DoraemonSwitch.isBitmapRecycleForbidden()) {
												tracebleBmap.recycle();
											}
											handler.post(new Runnable() {
												@Override
												public void run() {
													if (callback != null) {
														callback.onPicGet(path);
													}
												}
											});
										}
									}
								});
							} else {
								if (!DoraemonSwitch.isBitmapRecycleForbidden()) {
									tracebleBmap.recycle();
								}
							}
						}
					}
				}

				@Override
				public void onMapScreenShot(Bitmap bitmap, int i) {
					//do nothing
				}
			});
		}
	}

	@Override
	public void setMarkerResId(int markerResId, float anchorU, float anchorV) {
		mMarkerResId = markerResId;
		mMarkerAnchorX = anchorU;
		mMarkerAnchorY = anchorV;
	}

	protected MarkerOptions getMarkerOptions(LatLng latLng) {
		MarkerOptions options = new MarkerOptions();
		options.anchor(mMarkerAnchorX, mMarkerAnchorY)
				.icon(BitmapDescriptorFactory.fromResource(mMarkerResId))
				.position(latLng);
		return options;
	}

	private void resetMarker() {
		if (mAMap != null) {
			// clear removes every overlay, including the circle, so mMarkerCircle must be dropped
			// here; addCircle then builds a new one instead of updating a removed circle.
			mAMap.clear();
		}
		mMarkerCircle = null;

		// Prefers the live fix. Without one, it falls back to mLatitude and mLongitude unless they
		// still hold Double.MAX_VALUE.
		if (isAddCurrentMarker()) {
			if (mCurrentLocation != null) {
				addCurrentMarker(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
			} else if (hasPresetCoordinates()) {
				addCurrentMarker(new LatLng(mLatitude, mLongitude));
			}
		}
	}

	@Override
	public Location getCurrentLocation() {
		Location location;
		// Returns a copy so callers cannot change mCurrentLocation. Without a fix, a new Location
		// holds the fallback coordinates, which are Double.MAX_VALUE if none were set.
		if (mCurrentLocation != null) {
			location = new Location(mCurrentLocation);
			location.setLatitude(mCurrentLocation.getLatitude());
			location.setLongitude(mCurrentLocation.getLongitude());
		} else {
			location = new Location("new_create");
			location.setLatitude(mLatitude);
			location.setLongitude(mLongitude);
		}
		return location;
	}

	private void setMarkerLocation(double latitude, double longitude) {
		// The same Location object is updated in place after the first call, which is why
		// getMarkerLocation hands out copies.
		if (mMarkerLocation != null) {
			mMarkerLocation.setLatitude(latitude);
			mMarkerLocation.setLongitude(longitude);
		} else {
			Location location = new Location("new_create");
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			mMarkerLocation = location;
		}

		// The circle moves with the marker only when a positive radius was set.
		if (mMarkerRadius > 0) {
			addCircle(new LatLng(latitude, longitude), mMarkerRadius);
		}
	}

	@Override
	public Location getMarkerLocation() {
		if (mMarkerLocation != null) {
			// A copy is returned because setMarkerLocation keeps changing mMarkerLocation in
			// place.
			return new Location(mMarkerLocation);
		} else {
			Location location = new Location("new_create");
			location.setLatitude(mLatitude);
			location.setLongitude(mLongitude);
			return location;
		}
	}

	@Override
	public LatLng getCurrentMapLatLng() {
		// Null until the first camera move finishes.
		return mMapLatLng;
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
		if (mMapViewEx != null) {
			mMapViewEx.onResume();
		}
		super.onResume();
		// check to open location service
		if (mToOpenLocationService.compareAndSet(true, false)) {
			MapFragmentPermissionCompat.startLocationWithCheck(this);
		}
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
		if (mLocationCallback != null) {
			LocationProxy.getInstance(getContext()).stopLocation(mLocationCallback);
		}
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
	public void onClick(View v) {
		int viewId = v.getId();
		if (R.id.map_location == viewId) {
			backCurrentLocationClick();
		}
	}

	private void backCurrentLocationClick() {
		// Clears overlays and the circle, then requests a new fix; a successful fix re-adds the
		// current marker and animates back to it.
		if (mAMap != null) {
			mAMap.clear();
		}
		mMarkerCircle = null;

		MapFragmentPermissionCompat.startLocationWithCheck(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results are forwarded so MapFragmentPermissionCompat can finish the check it
		// started in startLocationWithCheck.
		MapFragmentPermissionCompat.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The delegate is released and nulled so a reattached fragment creates a fresh one through
		// getLocationChangeDelegate.
		if (mLocationChangeDelegate != null) {
			mLocationChangeDelegate.release();
			mLocationChangeDelegate = null;
		}
	}

	private LocationChangeDelegate<LatLng> getLocationChangeDelegate() {
		if (mLocationChangeDelegate == null) {
			// Created lazily on first touch in reduced-search mode; its callback runs a "touch"
			// reverse geocode with the current radius.
			mLocationChangeDelegate = new LocationChangeDelegate<>();
			mLocationChangeDelegate.setLocationChangeCallback(new LocationChangeDelegate.LocationChangeCallback<LatLng>() {
				@Override
				public void onLocationChange(LatLng location) {
					regecodeLatLng(location, mDistance, "touch");
				}
			});
		}
		return mLocationChangeDelegate;
	}

	/**
	 * 返回true时，重置marker后添加当前位置的mark
	 */
	protected boolean isAddCurrentMarker() {
		return true;
	}

	/**
	 * 返回true时，显示地图中心的大头针
	 */
	protected boolean isCurrentPosViewVisible() {
		return true;
	}
}
