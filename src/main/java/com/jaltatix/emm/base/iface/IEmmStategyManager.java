/*
 * Security strategy of the EMM SDK: the signed-in user's info and login status, the strategy the
 * server sends (saved, applied and versioned), watermarks drawn over activities and views, and the
 * sensitive-word filter.
 */
package com.jaltatix.emm.base.iface;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jaltatix.emm.watermark.entity.EmmWatermark;

import java.util.Map;
import java.util.Set;

public interface IEmmStategyManager {

    void saveUserInfo(Context context, String userName, String phoneNum, String jobNumber);

    void cleanNativeData(Context context);

    EmmWatermark getWatermark();

    void initWatermark(Context context);

    void setStrategy(Context context);

    void setSecurityExtension();

    void initWaterMarkSetting(Map<String, String> settings);

    void saveStrategy(Context context, String responsedata);

    String getLoginStatus(Context context);

    void setLoginStatus(Context context, String value);

    void setStrategyVersion(Context context, String strategyVersion);

    String getStrategyVersion(Context context);

    String getEmployeeCode(Context context);

    void createWaterMark(Activity activity, EmmWatermark watermark);

    void createWaterMark(Activity activity, View view, EmmWatermark watermark);

    void initSensitiveWordSet(Set<String> sensitiveWordSet);

    boolean matchSensitiveWords(String message);

    boolean containsEffectPage(String url);

    boolean containsWebId(String webId);
}
