/*
 * Measures battery drain over a conference and commits it, along with the member count, to the
 * performance_battery point. onStart takes the starting capacity and time and starts listening
 * for a charger being plugged in. markReady stops listening, reads the capacity again and commits
 * the change scaled to 20 minutes. Any sign of charging, a missing session, a start level of zero
 * or less, or a span under 20 minutes drops the sample. The whole path runs only on API 21 or
 * later with a BatteryManager present.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class BatteryStatistic extends BaseConfBehavior {

  private static final String TAG = "McsBatteryStatistic";
  /**
   * 1200000 ms is 20 minutes; shorter spans are not reported.
   */
  private static final long MIN_INTERVAL_MS = 1200000L;
  private static final String MODULE = "mcs_android";
  private static final String BATTERY_POINT = "performance_battery";
  private static final String BIZ_TYPE = "biz_type";
  private static final String BATTERY_COST = "batter_cost";
  private static final String MEMBER_COUNT = "member_count";
  private static boolean registered;
  /**
   * Kept from setSession so markReady can read the biz type and members; without it markReady
   * reports nothing.
   */
  private IConfSession confSession;
  private int startLevel;
  private long startTime;
  /**
   * Set when the device was charging at start or a charger was plugged in before markReady; either
   * way the sample is dropped.
   */
  private boolean charging;
  private BroadcastReceiver chargeReceiver;
  private final BatteryManager batteryManager;

  public BatteryStatistic() {
    batteryManager = (BatteryManager)AppContextHolder.getInstance().getContext().getSystemService(Context.BATTERY_SERVICE);
  }

  public static boolean supportsBatteryProperty() {
    // BatteryManager.getIntProperty, used here for both status and capacity, exists only from API
    // 21.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  @Override
  public void setSession(IConfSession session) {
    super.setSession(session);
    this.confSession = session;
  }

  @Override
  public void onStart() {
    super.onStart();
    if (supportsBatteryProperty() && batteryManager != null) {
      int status = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
      DDLog.d(TAG, "init battery status = " + status);
      // Any status other than not-charging or discharging, such as charging or full, marks the run
      // as charging, and then no start values or receiver are set.
      if (!isNotCharging(status)) {
        charging = true;
        return;
      }

      startLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
      startTime = ActivityUtils.currentTimeMillis();
      DDLog.d(TAG, "init battery status2 = " + startLevel);

      chargeReceiver = createChargeReceiver();
      AppContextHolder.getInstance().getContext().registerReceiver(chargeReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }
  }

  @Override
  public void markReady() {
    super.markReady();
    if (supportsBatteryProperty() && batteryManager != null) {
      if (chargeReceiver != null) {
        AppContextHolder.getInstance().getContext().unregisterReceiver(chargeReceiver);
      }
      int status = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
      DDLog.d(TAG, "end battery status = " + status);

      // startLevel stays 0 when onStart returned early or never ran, so this check also drops
      // runs that have no start reading.
      if (confSession == null || charging || startLevel <= 0) {
        return;
      }

      if (isNotCharging(status)) {
        long interval = ActivityUtils.currentTimeMillis() - startTime;
        if (interval < MIN_INTERVAL_MS) {
          return;
        }

        registerMeasures();

        int endLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // The change is end minus start, so drain comes out negative: start 80, end 76 and
        // interval 2400000 ms give 1200000 * -4 / 2400000 = -2.
        int levelU = endLevel - startLevel;
        DDLog.d(TAG, "end battery status2 = " + levelU);

        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(BIZ_TYPE, getBizType(confSession));
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        // capacity change scaled to a 20-minute interval
        measureValueSet.setValue(BATTERY_COST, 1200000D * levelU / interval);
        // Member count comes from ConfMemberUtils2 when the frequent-invoke optimization flag is
        // on, and otherwise from the size of filterMembers(null).
        if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
          measureValueSet.setValue(MEMBER_COUNT, ConfMemberUtils2.getTotalMemberCount(confSession));
        } else {
          measureValueSet.setValue(MEMBER_COUNT, confSession.filterMembers(null).size());
        }
        Tracker2.getInstance().commit(MODULE, BATTERY_POINT, dimensionValueSet, measureValueSet);
      }
    }
  }

  private String getBizType(IConfSession session) {
    String bizType = null;
    if (session != null && session.getConfInfo() != null) {
      bizType = session.getConfInfo().getScene();
    }
    // A null session, missing conf info or blank biz type all fall back to video_conf.
    return StringUtils.isBlank(bizType) ? "video_conf" : bizType;
  }

  private BroadcastReceiver createChargeReceiver() {
    return new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (StringUtils3.equalsSafe(intent.getAction(), Intent.ACTION_POWER_CONNECTED)) {
          DDLog.d(TAG, "start charging");
          charging = true;
        }
      }
    };
  }

  synchronized static void registerMeasures() {
    if (registered) {
      return;
    }

    registered = true;
    DimensionSet dimensionSet = DimensionSet.create();
    dimensionSet.addDimension(BIZ_TYPE);
    MeasureSet measureSet = MeasureSet.create();
    measureSet.addMeasure(BATTERY_COST);
    measureSet.addMeasure(MEMBER_COUNT);
    Tracker2.getInstance().register(MODULE, BATTERY_POINT, dimensionSet, measureSet);
  }

  private boolean isNotCharging(int status) {
    return status == BatteryManager.BATTERY_STATUS_NOT_CHARGING ||
        status == BatteryManager.BATTERY_STATUS_DISCHARGING;
  }
}
