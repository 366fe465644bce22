/*
 * Adapts a TeleHomeTopMenuItem to a home entry so that externally supplied menu items sit in the
 * same list as the built-in tiles. The title, icon and click come from the wrapped item.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ExternalEntry extends HomeEntry {
    TeleHomeTopMenuItem entry;

    public ExternalEntry(TeleHomeTopMenuItem entry2) {
        this.entry = entry2;
    }

    @Override
    public String getTitle() {
        // With no wrapped item, the title is an empty string, the icon is null and clicks do
        // nothing.
        if (this.entry == null) {
            return "";
        }
        return this.entry.getTitle();
    }

    @Override
    public int getIconRes() {
        // 0 means no resource; the icon and background come only from the wrapped item through
        // getIcon.
        return 0;
    }

    @Override
    public Drawable getIcon() {
        if (this.entry == null) {
            return null;
        }
        return this.entry.getIcon();
    }

    @Override
    public int getBackgroundRes() {
        return 0;
    }

    @Override
    public void onEntryClick(Activity activity, View view) {
        if (this.entry != null && this.entry.getOnClickListener() != null) {
            // The clicked view is passed on unchanged to the item's own listener.
            this.entry.getOnClickListener().onClick(view);
        }
    }
}
