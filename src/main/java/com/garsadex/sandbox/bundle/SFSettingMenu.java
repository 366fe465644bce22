/*
 * Supplies a settings menu entry titled VPN with a bundled icon, registered under the key
 * garsadex_setting_menu. Tapping it opens the connect page under the authUrl resource through the
 * host's WebService. The entry is always visible and enabled, has no unread info, and ignores
 * context and bound data.
 */
package com.garsadex.sandbox.bundle;

import android.view.View;

import com.alibaba.android.dingtalk.openapi.user.model.SettingMenuObject;
import com.alibaba.android.dingtalk.openapi.web.service.WebService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseSettingMenu;
import taurus.UnreadInfo;

@RegisterPlugin(value = "garsadex_setting_menu", groups = "YOUR_BUNDLE_ID")
public class SFSettingMenu  extends BaseSettingMenu {


    @Override
    public SettingMenuObject getMenuObject() {
        SettingMenuObject settingMenu = new SettingMenuObject();
        settingMenu.title = "VPN";
        settingMenu.icon = MainBundle.getBundleContext().getHostContext().
                getDrawable(R.drawable.garsadex_ic_vpn_link);
        return settingMenu;
    }

    @Override
    public void onClick(View view) {
        // When the host provides no WebService, a tap does nothing.
        WebService webService =  MainBundle.getBundleContext().getService(WebService.class);
        if (webService != null) {
            String host = MainBundle.getBundleContext().getHostContext().getString(R.string.authUrl);
            // authUrl is used as is, and the page path is appended directly after it with no
            // separator handling.
            String connect = host + "/portal/connect.html";
            webService.startUrl( connect);
        }

    }

    @Override
    public UnreadInfo getUnread() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setContext(BaseSettingMenu.ContextHolder contextHolder) {

    }

    @Override
    public void bindData(Object o) {

    }
}
