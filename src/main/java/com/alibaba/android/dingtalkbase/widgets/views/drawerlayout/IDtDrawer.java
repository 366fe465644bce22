/*
 * A drawer that a page can be shown in; the page's DrawerListener receives it once attached
 * (onDrawerAttached). No drawer operation is asked of it yet.
 */
package com.alibaba.android.dingtalkbase.widgets.views.drawerlayout;

public interface IDtDrawer {
}
