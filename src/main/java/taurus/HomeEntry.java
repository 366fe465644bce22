/*
 * Base class for the tiles on the conference home screen. Each subclass supplies its title, icons,
 * background and click action, while the loader sets a shared page name and filters entries by
 * isAvailable.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class HomeEntry {
    private String name;

    public void setName(String name2) {
        this.name = name2;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Appends _v2 to the event name before tracking, so subclasses pass the bare name.
     */
    public void reportClick(String name2) {
        Tracker2.getInstance().ctrlClicked(StringUtils2.concat(new String[]{name2, "_v2"}));
    }

    public abstract int getBackgroundRes();

    public abstract Drawable getIcon();

    public abstract int getIconRes();

    public abstract String getTitle();

    public abstract void onEntryClick(Activity activity, View view);

    /**
     * Defaults to true; a subclass returns false to be left out by HomeEntryLoader.createEntries.
     */
    public boolean isAvailable() {
        return true;
    }
}
