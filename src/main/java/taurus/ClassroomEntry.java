/*
 * Home-screen entry for creating an online classroom, drawn with a red background. isAvailable
 * always returns false, so HomeEntryLoader never puts it in the list, even when its slot is
 * visible.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.dingtalk.telebase.TelConfInterface;

public class ClassroomEntry extends HomeEntry {
    @Override
    public String getTitle() {
        return StringResolver.getString(ConfResources.StringRes.dt_conf_class_room_title);
    }

    @Override
    public int getIconRes() {
        return ConfResources.StringRes.icon_onlineclass_fill;
    }

    @Override
    public Drawable getIcon() {
        return StringResolver.getDrawable(ConfResources.DrawableRes.conf_home_entrance_icon_classroom);
    }

    @Override
    public int getBackgroundRes() {
        return ConfResources.DrawableRes.bg_shape_home_entrance_red_selector;
    }

    @Override
    public void onEntryClick(Activity activity, View view) {
        // Reports the tap, then creates the classroom through ClassroomManager when that manager
        // is enabled, passing null parameters. Otherwise it asks TelConfInterface to open the
        // create-classroom screen with a newly constructed ConfGroupInfo. No activity validity
        // check is made first.
        PageTracker.clickEvent(getName(), "createOnlineClass");
        reportClick("tele_header_entry_online_classroom_click");
        if (ClassroomManager.getInstance().isEnabled()) {
            ClassroomManager.getInstance().createClassroom((Context) activity, (CreateConfParams) null);
        } else {
            TelConfInterface.getInterfaceImpl().navToCreateClassroom(activity, new ConfGroupInfo());
        }
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
