/*
 * An entry that a plug-in adds to a chat menu (conversation "+" menu, message long-press menu): it
 * is bound to the data of the chat or message, says whether it shows and is enabled, gives its
 * title and icon as a MenuObject and its place by sort index, and acts on click.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.extension.action.MenuObject;

public abstract class MenuItem4 {

    public abstract void bindData(Object data);

    public abstract boolean isVisible();

    public abstract MenuObject getMenuObject();

    public abstract boolean isEnabled();

    public abstract Integer getSortIndex();

    public abstract void onClick(Activity activity);
}
