/*
 * One entry of a message or dialog menu: its id (the menu type that plugins switch on), its title
 * resource, its name (a text title or a key of the entry), its icon, whether it shows as selected,
 * and its order in the menu (lower first). Two entries with the same id are the same menu entry.
 */
package taurus;

public class MenuAction {

    public final int id;
    public final int titleRes;
    public final String name;
    public final MenuIcon icon;
    public final boolean selected;
    public final int order;

    public MenuAction(int id, int titleRes, String name, MenuIcon icon, boolean selected, int order) {
        this.id = id;
        this.titleRes = titleRes;
        this.name = name;
        this.icon = icon;
        this.selected = selected;
        this.order = order;
    }

    public MenuAction(int id, int titleRes) {
        this(id, titleRes, null, null, false, 0);
    }

    public MenuAction(int id, String name) {
        this(id, 0, name, null, false, 0);
    }

    /** The menu type, which is the id. */
    public int getType() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MenuAction && ((MenuAction) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
