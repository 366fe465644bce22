/*
 * Decides whether the shared web container should fill the screen on a foldable device. The device
 * must be foldable and the gray switch on. After that, a message page, a URL on one of the fixed
 * document hosts, or an explicit full-screen type in the launch Bundle each cause full screen.
 */
package com.alibaba.lightapp.runtime.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.AppConfig;

/**
 * 折叠屏适配业务工具类
 */

public class FoldableBizUtils {

    // 全屏的文档url的集合
    private static List<String> sDocUrlList = new CopyOnWriteArrayList<>();

    static {
        sDocUrlList.add("docs-one.example");
        sDocUrlList.add("pre-docs-one.example");
        sDocUrlList.add("daily-docs-one.example");
        sDocUrlList.add("docs-two.example");
        sDocUrlList.add("pre-docs-two.example");
        sDocUrlList.add("daily-docs-two.example");
    }

    /**
     * 公共容器页面铺满
     * @return true: 铺满  false: 不铺满
     */
    public static boolean isCommonWebViewFullScreen(Bundle params) {
        if(!AppConfig.isFoldableDevice()) {
            return false;
        }
        // 灰度
        if(!GrayUtil.isCommonWebViewFullScreenAtFoldableDevice()) {
            return false;
        }
        // 消息页面、文档链接或启动参数指定了全屏类型
        if (params != null) {
            // Any non-empty message_id is enough on its own. The url and full-screen type only
            // matter when it is absent.
            String messageId = params.getString("message_id", null);
            String url = params.getString("url");
            String fullScreenType = params.getString("intent_key_full_screen_show");
            return !TextUtils.isEmpty(messageId) || isDocUrl(url) || isFullScreenType(fullScreenType);
        }
        return false;
    }

    /**
     * 链接的域名是否为文档域名
     */
    public static boolean isDocUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // The host must equal a list entry exactly, so subdomains and ports in the host do not
        // match. A URL without a host gives a null host and returns false.
        String prefix = Uri.parse(url).getHost();
        return sDocUrlList.contains(prefix);
    }

    public static boolean isFullScreenType(final String fullScreenType) {
        // Only "all" and "fold" count as full-screen types; null or any other value gives false.
        return TextUtils.equals(fullScreenType, "all") ||
                TextUtils.equals(fullScreenType, "fold");
    }

}
