/*
 * Callback interface for a drawer's open and close transitions, and for receiving the drawer once
 * it is attached.
 */
package taurus;

import com.alibaba.android.dingtalkbase.widgets.views.drawerlayout.IDtDrawer;

/**
 * Drawer状态监听器
 */
public interface DrawerListener {

    void onDrawerOpened();

    void onDrawerClosed();

    void onDrawerAttached(IDtDrawer drawer);
}
