/*
 * A data object of the app (Group Topic Query Object) that its views and services pass around; no
 * caller reads or writes a field of it.
 */
package com.alibaba.android.dingtalkim.topic.object;

import java.io.Serializable;

public class GroupTopicQueryObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
