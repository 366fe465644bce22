/*
 * The EMM bundle's watermark extension: draws the EMM watermark (with the given text when there is
 * one) over a view, and describes the EMM watermark rule, with the signed-in user's name and phone
 * tail, as the host's WaterMarkConfig for H5 pages. Without a watermark rule the config is off.
 */
package com.jaltatix.bundle.extension;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecurityWaterMark;
import com.alibaba.taurus.dingtalk.openapi.security.model.WaterMarkConfig;
import com.jaltatix.emm.base.iface.IEmmStategyManager;
import com.jaltatix.emm.sdk.EmmSDK;
import com.jaltatix.emm.stategy.entity.watermark.WaterRuleAndroid;
import com.jaltatix.emm.stategy.entity.watermark.WatermarkContent;
import com.jaltatix.emm.stategy.entity.watermark.WatermarkStyle;
import com.jaltatix.emm.stategy.utils.StrategyResolution;
import com.jaltatix.emm.watermark.entity.EmmWatermark;

import java.util.HashMap;
import java.util.Map;

public class EMMEpSecurityWaterMarkImpl implements EpSecurityWaterMark {

    /**
     * Always on: the security core picks its extensions once, while the app attaches, before the
     * EMM bundle starts the SDK; until then the SDK has no managers and the calls that go through
     * them do nothing.
     */
    @Override
    public boolean enable() {
        return true;
    }

    @Override
    public void drawCustomWaterMark(Activity activity, View view, String content) {
        IEmmStategyManager manager = EmmSDK.getStategyManager();
        if (manager == null || activity == null) {
            return;
        }
        EmmWatermark watermark = manager.getWatermark();
        if (watermark == null) {
            return;
        }
        if (!TextUtils.isEmpty(content)) {
            watermark.setStrContentPattern(content);
        }
        if (view != null) {
            manager.createWaterMark(activity, view, watermark);
        } else {
            manager.createWaterMark(activity, watermark);
        }
    }

    @Override
    public WaterMarkConfig getWaterMarkConfig() {
        WaterMarkConfig config = new WaterMarkConfig();
        WaterRuleAndroid rule = StrategyResolution.getWaterRuleAndroid();
        if (rule == null) {
            config.enable = 0;
            return config;
        }
        config.enable = 1;
        WatermarkContent content = rule.getWatermarkContent();
        WaterMarkConfig.WatermarkContent c = new WaterMarkConfig.WatermarkContent();
        c.userName = StrategyResolution.getUserName();
        c.lastFourPhoneNumber = StrategyResolution.getLastPhoneNumber();
        if (content != null) {
            c.customCopy = content.getCustomCopy();
            c.enableUsername = intOf(content.getEnableUsername());
            c.enablePhoneNumber = intOf(content.getEnablePhoneNumber());
        }
        config.watermarkContent = c;
        WatermarkStyle style = rule.getWatermarkStyle();
        if (style != null) {
            WaterMarkConfig.WatermarkStyle s = new WaterMarkConfig.WatermarkStyle();
            s.fontColor = style.getFontColor();
            s.transparency = intOf(style.getTransparency());
            s.fontSize = intOf(style.getFontSize());
            s.fontStyle = intOf(style.getFontStyle());
            s.showDensity = intOf(style.getShowDensity());
            config.watermarkStyle = s;
        }
        // Pages the rule leaves unset count as 0 (not covered).
        Map<String, Integer> pages = new HashMap<String, Integer>();
        for (Map.Entry<String, Integer> e : StrategyResolution.getEffectPage().entrySet()) {
            pages.put(e.getKey(), intOf(e.getValue()));
        }
        config.effectPage = pages;
        return config;
    }

    private static int intOf(Integer value) {
        return value != null ? value : 0;
    }
}
