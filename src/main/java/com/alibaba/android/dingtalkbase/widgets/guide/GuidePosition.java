/*
 * Where a guide bubble is shown relative to its anchor view.
 */
package com.alibaba.android.dingtalkbase.widgets.guide;

public enum GuidePosition {
    UP,
    DOWN
}
