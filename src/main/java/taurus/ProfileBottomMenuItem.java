/*
 * Abstract bottom-menu item for the profile page. It is sorted through EpSortMenu over
 * ProfileEntryObject, gets its context from attachContext, and reacts through both onItemClick and
 * View.OnClickListener.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalk.extension.action.EpSortMenu;
import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.android.dingtalk.openapi.user.extensionpoint.EpProfileBottomMenu;
import com.alibaba.android.dingtalk.userbase.extensionpoint.ProfileEntryObject;

/**
 * 名片页底部菜单项
 */
public abstract class ProfileBottomMenuItem extends EpSortMenu<ProfileEntryObject> implements View.OnClickListener {

    @Override
    public abstract MenuObject getMenuObject();

    public abstract void onItemClick();

    /**
     * Gives the item the bottom-menu context it needs before it handles clicks.
     */
    public abstract void attachContext(EpProfileBottomMenu.ProfileBottomContext profileBottomContext);

}
