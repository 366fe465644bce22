/*
 * One item of a chat app's menu as the page shows it: its icon and title, an optional red dot and
 * badge number, what a tap does, and a tag for the page's own use.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ChatMenuItem {

    public final Activity activity;
    public final Drawable icon;
    public final String title;
    public final boolean showRedDot;
    public final int badgeCount;
    public final View.OnClickListener clickListener;
    public final Object tag;

    public ChatMenuItem(Activity activity, Drawable icon, String title, boolean showRedDot, int badgeCount,
                        View.OnClickListener clickListener, Object tag) {
        this.activity = activity;
        this.icon = icon;
        this.title = title;
        this.showRedDot = showRedDot;
        this.badgeCount = badgeCount;
        this.clickListener = clickListener;
        this.tag = tag;
    }
}
