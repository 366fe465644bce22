/*
 * Abstract menu entry that supplies a title, an icon and a click listener. TELE_HOME_TOP_MENU
 * names the slot from which TeleHomeContainer reads these entries.
 */
package taurus;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.android.dingtalk.extension.action.EpAction;

public abstract class TeleHomeTopMenuItem implements EpAction {
    public static final String TELE_HOME_TOP_MENU = "tele_home_top_menu";

    public TeleHomeTopMenuItem() {
    }

    public abstract String getTitle();

    public abstract Drawable getIcon();

    public abstract View.OnClickListener getOnClickListener();
}
