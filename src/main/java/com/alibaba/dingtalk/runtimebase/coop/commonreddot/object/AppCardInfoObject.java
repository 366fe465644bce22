/*
 * The card an app shows in a business area (bizType): the card template's data, its parameters,
 * and the version used to drop stale updates. isObjectInvalid tells an object that names no app
 * from a usable one.
 */
package com.alibaba.dingtalk.runtimebase.coop.commonreddot.object;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class AppCardInfoObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long bizType = -1L;
    public String appKey;
    public String templateData;
    public Map<String, String> params;
    public long version = -1L;

    /** True for null, or for a card without a business area or an app key. */
    public static boolean isObjectInvalid(AppCardInfoObject object) {
        return object == null || object.bizType < 0 || TextUtils.isEmpty(object.appKey);
    }
}
