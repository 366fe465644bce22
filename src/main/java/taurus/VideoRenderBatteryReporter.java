/*
 * Measures battery drain across a conference and reports it with the render type and member
 * counts. onStart records the starting battery level and time and listens for a charger being
 * plugged in. markReady stops listening and reports only if the device stayed on battery for at
 * least five minutes and the level dropped. charging, startBatteryLevel and startTime are shared
 * between the two calls, so onStart must run first for anything to be sent.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class VideoRenderBatteryReporter extends BaseConfBehavior {

    private static final String TAG = "McsVideoRenderBatteryStatistic";

    /**
     * Five minutes; shorter measurements are not reported.
     */
    private static final long MIN_DURATION_MS = 5 * 60 * 1000;

    private static final String MODULE_NAME = "mcs_android";
    private static final String EVENT_NAME = "video_performance_battery_v2";

    private static final String DIM_BIZ_TYPE = "biz_type";
    private static final String DIM_RENDER_TYPE = "render_type";

    private static final String MEASURE_BATTERY_COST = "batter_cost";
    private static final String DIM_MEMBER_COUNT = "member_count";
    private static final String DIM_MEMBER_VIDEO_COUNT = "member_video_count";
    private static final String MEASURE_CONF_DURATION = "conf_duration";

    /**
     * Static, so the schema is registered once per process across all instances.
     */
    private static boolean registered = false;

    private IConfSession confSession;
    private BatteryManager batteryManager;
    private int startBatteryLevel;
    private long startTime;
    private boolean charging;
    private BroadcastReceiver chargeReceiver;

    public VideoRenderBatteryReporter() {
        // If the system service is null, neither callback measures anything.
        batteryManager = (BatteryManager) AppContextHolder.get().getContext().getSystemService(Context.BATTERY_SERVICE);
    }

    public static boolean isSupported(IConfSession session) {
        // BatteryManager.getIntProperty requires API level 21.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ConferenceFeatureFlags.isStatisticBatteryEnabled();
    }

    @Override
    public void setSession(IConfSession session) {
        super.setSession(session);

        this.confSession = session;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!isSupported(confSession)) {
            return;
        }

        if (batteryManager != null) {
            int status = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
            DDLog.d(TAG, "init battery status = " + status);
            // Any status other than discharging or not charging marks the whole measurement as
            // charging, so markReady reports nothing and no receiver is registered.
            if (!isOnBattery(status)) {
                charging = true;
                return;
            }

            // The capacity property is a battery percentage from 0 to 100.
            startBatteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            startTime = ActivityUtils.elapsedRealtime();
            // Plugging in a charger during the measurement sets charging and cancels the report.
            chargeReceiver = createChargeReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
            AppContextHolder.get().getContext().registerReceiver(chargeReceiver, intentFilter);
        }
    }

    @Override
    public void markReady() {
        super.markReady();

        if (!isSupported(confSession)) {
            return;
        }

        if (batteryManager == null) {
            return;
        }

        if (chargeReceiver != null) {
            // Unregistered before the checks below, so the receiver is removed even when nothing
            // is reported.
            AppContextHolder.get().getContext().unregisterReceiver(chargeReceiver);
        }

        final int status = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
        DDLog.d(TAG, "end battery status = " + status);

        if (confSession == null) {
            return;
        }

        // The checks that follow drop measurements that started on a charger, have no positive
        // start level, or end while not on battery.
        if (charging) {
            return;
        }

        if (startBatteryLevel <= 0) {
            return;
        }

        if (!isOnBattery(status)) {
            return;
        }

        long thisTime = ActivityUtils.elapsedRealtime();
        long timeInterval = thisTime - startTime;

        int updateBatteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // Negative means drain: starting at 80 and ending at 77 gives -3.
        int batteryCost = updateBatteryLevel - startBatteryLevel;

        // For example, 20.5 minutes with a cost of -3 are reported as duration 21 and cost -3; a
        // level that stayed the same or rose is never reported.
        if (timeInterval >= MIN_DURATION_MS && batteryCost < 0) {
            ensureRegistered();

            DimensionValueSet dimensionSet = DimensionValueSet.create();
            dimensionSet.setValue(DIM_BIZ_TYPE, ConfSessionUtil.getLocalUserName(confSession));
            dimensionSet.setValue(DIM_RENDER_TYPE,
                    ConferenceFeatureFlags.isUseMultiFrameRenderForPager() ? RtcRender.RenderType.MCS_FRAME_RENDER.toString() : RtcRender.RenderType.MCS_RENDER.toString());

            MeasureValueSet measureValueSet = MeasureValueSet.create();
            // Milliseconds become minutes as a float, later rounded to the nearest whole minute.
            float durationMinutes = timeInterval / (60 * 1000f);
            measureValueSet.setValue(MEASURE_CONF_DURATION, Math.round(durationMinutes));
            measureValueSet.setValue(MEASURE_BATTERY_COST, batteryCost);

            int memberCount;
            // The flag picks the member count source; otherwise the size of filterMembers(null) is
            // used.
            if (ConferenceFeatureFlags.isOptGalleryMemberListRefresh()) {
                memberCount = ConfMemberUtils2.getTotalMemberCount(confSession);
            } else {
                memberCount = confSession.filterMembers(null).size();
            }
            // Counts the members for which hasVideoStream is true.
            int hasVideoCount = confSession.filterMembers(new Filter3<ConfMember>() {
                @Override
                public boolean filter(ConfMember confMember) {
                    return hasVideo(confMember);
                }

                boolean hasVideo(ConfMember member) {
                    return member.hasVideoStream();
                }
            }).size();
            // Despite their DIM_ names, both counts are sent as measures, matching how
            // ensureRegistered declares them.
            measureValueSet.setValue(DIM_MEMBER_COUNT, memberCount);
            measureValueSet.setValue(DIM_MEMBER_VIDEO_COUNT, hasVideoCount);

            StatTracker.getStat().commit(MODULE_NAME, EVENT_NAME, dimensionSet, measureValueSet);
            DDLog.d(TAG, StringUtils.concat("[", TAG, "], conf: ", confSession.getLocalUserId(), ", bizType: ", ConfSessionUtil.getLocalUserName(confSession),
                    ", duration: ", String.valueOf(Math.round(durationMinutes)), ", memberCount: ", String.valueOf(memberCount),
                    ", memberHasVideoCount: ", String.valueOf(hasVideoCount), ", battery cost: ", String.valueOf(batteryCost)));
        }
    }

    private BroadcastReceiver createChargeReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (StringUtils.equalsSafe(intent.getAction(), Intent.ACTION_POWER_CONNECTED)) {
                    DDLog.d(TAG, "start charging");
                    charging = true;
                }
            }
        };
    }

    /**
     * Synchronized, and the flag is set before registering, so the schema is declared at most once
     * per process.
     */
    static synchronized void ensureRegistered() {
        if (registered) {
            return;
        }

        registered = true;

        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIM_BIZ_TYPE);
        dimensionSet.addDimension(DIM_RENDER_TYPE);

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_BATTERY_COST);
        measureSet.addMeasure(DIM_MEMBER_COUNT);
        measureSet.addMeasure(DIM_MEMBER_VIDEO_COUNT);
        measureSet.addMeasure(MEASURE_CONF_DURATION);

        StatTracker.getStat().register(MODULE_NAME, EVENT_NAME, dimensionSet, measureSet);
    }

    /**
     * Only discharging and not charging count as running on battery; any other status stops or
     * skips the measurement.
     */
    private boolean isOnBattery(int status) {
        return status == BatteryManager.BATTERY_STATUS_DISCHARGING
                || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING;
    }
}
