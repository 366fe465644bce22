/*
 * Turns a parsed mini-app link back into the start params of the mini app: every field of the
 * AliPayMiniParseUrlResult that is set goes into the bundle under its own name, and the link's
 * extension bundle is merged in.
 */
package com.alibaba.lightapp.runtime.nav.impl;

import android.os.Bundle;

import com.alibaba.lightapp.runtime.nav.model.AliPayMiniParseUrlResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class AlipayHandleUrlImpl {

    public Bundle initBundleFromHandleUrlResult(AliPayMiniParseUrlResult result) {
        Bundle bundle = new Bundle();
        if (result == null) {
            return bundle;
        }
        for (Field field : AliPayMiniParseUrlResult.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(result);
                if (value instanceof String) {
                    bundle.putString(field.getName(), (String) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(field.getName(), (Boolean) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(field.getName(), (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(field.getName(), (Long) value);
                }
            } catch (IllegalAccessException ignored) {
                // public fields only
            }
        }
        if (result.extensionBundle != null) {
            bundle.putAll(result.extensionBundle);
        }
        return bundle;
    }
}
