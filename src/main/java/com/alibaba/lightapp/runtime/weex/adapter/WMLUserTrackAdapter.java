/*
 * Windmill's tracker: the runtime's hits, launches, page changes, alarms and stat events go to the
 * app's user-track statistics (Tracker2) under the Windmill page name "Page_Windmill".
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import taurus.Tracker2;
import taurus.Tracker4;

public class WMLUserTrackAdapter implements Tracker4 {

    private static final String PAGE = "Page_Windmill";

    @Override
    public void controlHit(String tag, Map<String, String> params) {
        Tracker2.getInstance().ctrlClicked(PAGE, tag, params);
    }

    @Override
    public void onAppLaunched(String appCode) {
        Map<String, String> args = new HashMap<>();
        args.put("appCode", appCode);
        Tracker2.getInstance().customEvent(PAGE, "app_launch", args);
    }

    @Override
    public void updatePageProperties(Activity activity, Map<String, String> properties) {
        Tracker2.getInstance().updatePageSpmCnt(activity, null, properties);
    }

    @Override
    public void skipActivityTracker(Activity activity) {
        // The page is reported by the Windmill runtime itself (pageDisAppearForActivity, controlHit),
        // so the activity gets no automatic page record here.
    }

    @Override
    public void pageDisAppearForActivity(Activity activity) {
        Tracker2.getInstance().leavePage(activity, PAGE);
    }

    @Override
    public void onFragmentVisible(Fragment fragment, Map<String, String> params) {
        Tracker2.getInstance().enterPage(fragment, PAGE, params);
    }

    @Override
    public void trackAlarm(String fromApp, String monitorPoint, String openId, String errorCode, String errorMsg) {
        if (errorCode == null) {
            Tracker2.getInstance().commitRateSuccess(PAGE, monitorPoint, fromApp);
        } else {
            Tracker2.getInstance().commitRateFail(PAGE, monitorPoint, fromApp, errorCode, errorMsg);
        }
    }

    @Override
    public void trackStat(String eventCode, String source, JSONObject payload, JSONObject config) {
        Map<String, Object> args = new HashMap<>();
        args.put("source", source);
        if (payload != null) {
            args.putAll(payload);
        }
        Tracker2.getInstance().customEvent(PAGE, eventCode, args);
    }
}
