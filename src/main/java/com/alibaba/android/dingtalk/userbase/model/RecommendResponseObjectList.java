/*
 * A data object of the app (Recommend Response Object List) that its views and services pass
 * around: it carries recommendResponseObjectList.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;
import java.util.List;

public class RecommendResponseObjectList implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<RecommendResponseObject> recommendResponseObjectList;
}
