/*
 * Holds one pull-down mini app as app id, scheme, logo, name and an extra JSON object. It moves
 * between a fastjson string (stringify and parse) and the ScreenPullDownMiniAppInfo wire record
 * (fromIDL and toIDL), and isValid checks that the four text fields are present.
 */
package com.alibaba.lightapp.runtime.pull;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import taurus.JsonUtils3;
import taurus.Logger3;

public class MiniPullBean {
    public static final String APPID = "appId";
    public static final String EXTRA = "extra";
    public static final String LOGO = "logo";
    public static final String NAME = "name";
    public static final String SCHEME = "scheme";
    private String mAppId;
    /**
     * Kept as a fastjson object and written nested inside the stringify output.
     */
    private JSONObject mExtra;
    private String mLogo;
    private String mName;
    private String mScheme;

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public String getScheme() {
        return mScheme;
    }

    public void setScheme(String mScheme) {
        this.mScheme = mScheme;
    }

    public String getLogo() {
        return mLogo;
    }

    public void setLogo(String logo) {
        this.mLogo = logo;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public JSONObject getExtra() {
        return mExtra;
    }

    public void setExtra(JSONObject extra) {
        this.mExtra = extra;
    }

    /**
     * Any failure is logged under mini_pull and becomes a null return rather than an exception.
     */
    public String stringify() {
        try {
            JSONObject object = new JSONObject();
            object.put(APPID, mAppId);
            object.put(SCHEME, mScheme);
            object.put(LOGO, mLogo);
            object.put(NAME, mName);
            object.put(EXTRA, mExtra);
            return object.toString();
        } catch (Exception e) {
            Logger3.log("mini_pull", "MiniPullBean", "stringify error: e=" + e.getMessage());
            return null;
        }
    }

    /**
     * Missing keys leave their fields null. A null result from JsonUtils3, or any exception while
     * reading, is logged and returns null.
     */
    public static MiniPullBean parse(String json) {
        try {
            MiniPullBean bean = new MiniPullBean();
            JSONObject object = JsonUtils3.parseObject(json);
            if (object == null) {
                Logger3.log("mini_pull", "MiniPullBean", "parse error: e=json is null");
                return null;
            }
            bean.mAppId = object.getString(APPID);
            bean.mScheme = object.getString(SCHEME);
            bean.mLogo = object.getString(LOGO);
            bean.mName = object.getString(NAME);
            bean.mExtra = object.getJSONObject(EXTRA);
            return bean;
        } catch (Exception e) {
            Logger3.log("mini_pull", "MiniPullBean", "parse error: e=" + e.getMessage());
            return null;
        }
    }

    /**
     * The wire record has no extra, so a bean built here has a null extra; null input gives null.
     */
    public static MiniPullBean fromIDL(ScreenPullDownMiniAppInfo appInfo) {
        if (appInfo == null) {
            return null;
        }
        MiniPullBean bean = new MiniPullBean();
        bean.setScheme(appInfo.scheme);
        bean.setLogo(appInfo.iconUrl);
        bean.setName(appInfo.name);
        bean.setAppId(appInfo.miniAppId);
        return bean;
    }

    /**
     * extra is dropped because the wire record has no field for it, so fromIDL(toIDL()) keeps only
     * the four text fields.
     */
    public ScreenPullDownMiniAppInfo toIDL() {
        ScreenPullDownMiniAppInfo info = new ScreenPullDownMiniAppInfo();
        info.iconUrl = getLogo();
        info.miniAppId = getAppId();
        info.name = getName();
        info.scheme = getScheme();
        return info;
    }

    @Override
    public String toString() {
        return stringify();
    }

    /**
     * All four text fields must be non-empty; extra is optional.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mAppId)
                && !TextUtils.isEmpty(mScheme)
                && !TextUtils.isEmpty(mLogo)
                && !TextUtils.isEmpty(mName);
    }
}
