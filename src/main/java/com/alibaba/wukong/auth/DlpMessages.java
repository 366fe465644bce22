/*
 * Texts reported when data-loss-prevention (DLP) checks stop a file, in the user's language
 * (Chinese or English).
 */
package com.alibaba.wukong.auth;

import java.util.Locale;

public final class DlpMessages {

    private DlpMessages() {
    }

    /** Why a file the DLP check blocked (status 3) cannot be sent. */
    public static String getBlockedReason() {
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage())
                ? "文件包含敏感信息，已被企业安全策略拦截"
                : "The file contains sensitive information and was blocked by your organization's security policy";
    }
}
