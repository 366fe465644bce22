/*
 * What the Me tab hands each extra settings row (MenuEntry.setContext): the page's activity, as the
 * menu's ContextHolder context, and the row view that shows the menu.
 */
package taurus;

import android.app.Activity;
import android.view.View;

public class MenuItemContext extends BaseSettingMenu.ContextHolder {

    public final Activity activity;
    public final View itemView;

    public MenuItemContext(Activity activity, View itemView) {
        super(activity);
        this.activity = activity;
        this.itemView = itemView;
    }
}
