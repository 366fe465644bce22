/*
 * Encodes a widget template's identity (app id, name, version, fallback flag, plugin flag) as a
 * ",,"-separated string and parses it back. It also derives a numeric DX version and a name. The
 * plugin part is written only when true and read only when a fifth part exists, so a string
 * without it round-trips to false.
 */
package com.alibaba.lightapp.runtime.miniwidget.dx;

import android.text.TextUtils;

import com.alibaba.doraemon.utils.StringUtils;

import taurus.LongParser;

public class MiniDXWidgetTemplateItem {

    private static final String URL_SEPARATOR = ",,";

    public String ddMiniWidgetAppId;        // 应用Id
    public String ddMiniWidgetName;         // 组件名
    public String ddMiniWidgetVersion;      // 版本号
    public boolean useFallbackZip = false;  // 是否使用 fallback.zip 包
    public boolean isPlugin = false;

    // 以 ",," 分隔的字符串。
    public String toDXTemplateUrl() {
        // Non-plugin strings keep four parts, which stays compatible with parsers that read only
        // four.
        if (isPlugin) {
            return StringUtils.getAppendString(ddMiniWidgetAppId, URL_SEPARATOR, ddMiniWidgetName, URL_SEPARATOR, ddMiniWidgetVersion, URL_SEPARATOR, String.valueOf(useFallbackZip), URL_SEPARATOR, String.valueOf(isPlugin));
        }
        return StringUtils.getAppendString(ddMiniWidgetAppId, URL_SEPARATOR, ddMiniWidgetName, URL_SEPARATOR, ddMiniWidgetVersion, URL_SEPARATOR, String.valueOf(useFallbackZip));
    }

    // version * 10 + 1 or version * 10
    public long toDXTemplateVersion() {
        // The version text is parsed with 1 as the default. Version "3" gives 30 with the fallback
        // zip and 31 without, so the last digit tells the two packages apart.
        long version = LongParser.parseLong(ddMiniWidgetVersion, 1L);
        return useFallbackZip ? version * 10 : version * 10 + 1;
    }

    public static MiniDXWidgetTemplateItem parseTemplate(String item) {
        if (TextUtils.isEmpty(item)) {
            return null;
        }
        // String.split drops trailing empty strings. Empty trailing parts therefore lower the
        // count checked below.
        String[] list = item.split(URL_SEPARATOR);
        // The app id, name and version are all required; fewer parts yield null rather than a
        // partial item.
        if (list.length < 3) {
            return null;
        }
        MiniDXWidgetTemplateItem templateItem = new MiniDXWidgetTemplateItem();
        templateItem.ddMiniWidgetAppId = list[0];
        templateItem.ddMiniWidgetName = list[1];
        templateItem.ddMiniWidgetVersion = list[2];
        if (list.length > 3) {
            // Any text other than "true" (case-insensitive) gives false. Parts beyond the fifth
            // are ignored.
            templateItem.useFallbackZip = Boolean.valueOf(list[3]);
        }
        if (list.length > 4) {
            templateItem.isPlugin = Boolean.parseBoolean(list[4]);
        }
        return templateItem;
    }

    public String toDXTemplateName() {
        // Joins the app id and name with no separator between them.
        return StringUtils.getAppendString(ddMiniWidgetAppId, ddMiniWidgetName);
    }

    @Override
    public String toString() {
        return StringUtils.getAppendString("ddMiniWidgetAppId=", ddMiniWidgetAppId, ", ddMiniWidgetName=", ddMiniWidgetName,
                ", ddMiniWidgetVersion =", ddMiniWidgetVersion, ", useFallbackZip=", String.valueOf(useFallbackZip), ", usePlugin=", String.valueOf(isPlugin));
    }
}
