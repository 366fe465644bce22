/*
 * An entry of the menu a chat shows for a space-file message ("prototype_im_message_space_file_menus"):
 * it is bound to the message's menu data, says whether it shows and is enabled, gives its title and
 * icon as a MenuObject, its place by sort index, and acts on click.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.extension.action.MenuObject;

public abstract class BaseSpaceFileMenuItem {

    public abstract void bindData(Object data);

    public abstract void setData(MessageMenuData data);

    public abstract MenuObject getMenuObject();

    public abstract void onClick(Context context);

    public abstract boolean isVisible();

    public abstract boolean isEnabled();

    /** The entry's place among the menu's entries; null keeps the menu's default order. */
    public Integer getSortIndex() {
        return null;
    }
}
