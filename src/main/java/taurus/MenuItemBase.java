/*
 * One row of a title-bar pop menu: it is known by its id (the menu's id or title), and builds its
 * own row view for the pop window.
 */
package taurus;

import android.content.Context;
import android.view.View;

public abstract class MenuItemBase {

    private final String id;

    protected MenuItemBase(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract View createView(Context context);
}
