/*
 * A data object of the app (User Profile Page Response Object) that its views and services pass
 * around: it carries areaIdMap.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;
import java.util.Map;

public class UserProfilePageResponseObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public Map<String, String> areaIdMap;
}
