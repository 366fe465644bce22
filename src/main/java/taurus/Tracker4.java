/*
 * Host analytics hook set through setTracker. It records hits with parameters, app launches, page
 * properties and visibility for Activities and Fragments, alarms carrying an error code and
 * message, and stat events with a JSON payload and config.
 */
package taurus;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface Tracker4 {

    /**
     * 上传埋点
     * @param tag 埋点tag
     * @param params 埋点参数
     */
    void controlHit(String tag, Map<String, String> params);

    /**
     * 启动上报
     */
    void onAppLaunched(String appCode);

    /**
     * 更新当前Page的信息
     */
    void updatePageProperties(Activity activity, Map<String, String> properties);

    /**
     * 跳过该Activity的埋点
     */
    void skipActivityTracker(Activity activity);

    /**
     * Activity页面消失
     */
    void pageDisAppearForActivity(Activity activity);

    /**
     * Fragment 可见
     */
    public void onFragmentVisible(Fragment fragment,Map<String,String > params);


    public void trackAlarm(String fromApp,String monitorPoint,String openId,String errorCode,String errorMsg);


    void trackStat(String eventCode,String source,JSONObject payload,JSONObject config);

}
