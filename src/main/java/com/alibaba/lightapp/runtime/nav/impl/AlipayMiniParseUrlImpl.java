/*
 * Reads a mini-app open link (dingtalk://.../open_mini_app?miniAppId=...&page=...) into an
 * AliPayMiniParseUrlResult: each query parameter fills the result field of the same name (text, number
 * or true/false). A link without a miniAppId is not a mini-app link and gives null.
 */
package com.alibaba.lightapp.runtime.nav.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.nav.model.AliPayMiniParseUrlResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class AlipayMiniParseUrlImpl {

    public AliPayMiniParseUrlResult parseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque() || TextUtils.isEmpty(uri.getQueryParameter("miniAppId"))) {
            return null;
        }
        AliPayMiniParseUrlResult result = new AliPayMiniParseUrlResult();
        for (Field field : AliPayMiniParseUrlResult.class.getFields()) {
            String value = uri.getQueryParameter(field.getName());
            if (value == null || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(result, value);
                } else if (type == boolean.class) {
                    field.setBoolean(result, "true".equalsIgnoreCase(value) || "1".equals(value));
                } else if (type == int.class) {
                    field.setInt(result, Integer.parseInt(value));
                } else if (type == long.class) {
                    field.setLong(result, Long.parseLong(value));
                }
            } catch (NumberFormatException | IllegalAccessException ignored) {
                // a malformed number leaves the field at its default
            }
        }
        return result;
    }
}
