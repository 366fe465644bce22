/*
 * Supplies the menu entry for moving the conference to a room device. It is registered as a config
 * container so a remote boolean slot can disable it. isHidden always reports true, and a click
 * opens the transfer dialog for the session.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

@RegisterContainer("tele_conf_trans_to_rooms_menu")
public class TransToRoomsMenu implements MenuItemProvider, RawConfigAware {

    private static final String MENU_NAME = "TransToRoomsMenu";

    /**
     * Null when the config manager singleton is absent, in which case isMenuAvailable returns null
     * and the entry stays enabled.
     */
    private RawConfig mRawConfigProxy = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().getContainerConfig("tele_conf_trans_to_rooms_menu");


    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.mRawConfigProxy = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return mRawConfigProxy;
    }


    @Slot(value = "isMenuAvailable", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public Boolean isMenuAvailable() {
        return mRawConfigProxy == null ? null : mRawConfigProxy.getBoolean("isMenuAvailable", ConfigReader.buildSlotContext(this));
    }


    @Override
    public boolean isHidden(IConfSession session) {
        // Hidden for every session, independent of isEnabled.
        return true;
    }

    @Override
    public boolean isEnabled(IConfSession session) {
        // With the taurus code flag off the entry is always enabled; with it on, only an explicit
        // false from the slot disables it, and null counts as enabled.
        if(!ConferenceFeatureFlags.isEnableTaurusCode()){
            return true;
        }

        Boolean isMenuAvailable = isMenuAvailable();
        if (isMenuAvailable != null && !isMenuAvailable) {
            return false;
        }
        return true;
    }

    @Override
    public ConfMenuItem buildMenuItem(IConfSession session) {
        return new ConfMenuItem.Builder()
                .setMenu(ConfMenu.Menu.TransConf)
                .setTitle(AppResources4.StringIds.icon_device_outlined)
                .setSubtitle(AppResources4.StringIds.dt_conf_to_room_app_name)
                .build();

    }

    @Override
    public void onClick(IConfSession session, Context context, BaseInflatedView.InitContext callback) {
        // The context passed in is handed straight to the dialog along with the session.
        ConfToRoomDialog.showDialog(context, session);
    }
}
