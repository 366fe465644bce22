/*
 * Descriptor of one tab of the main screen, as MainTabs builds it: its numeric type, the title
 * resource, the outline and filled icon resources, and optionally a tracking id and the action the
 * tab runs. The setters return the item so the factories can chain them.
 */
package taurus;

public class MainTabItem {

    public final int type;
    public final int titleRes;
    public final int iconRes;
    public final int selectedIconRes;
    public String spmId;
    public String action;

    public MainTabItem(int type, int titleRes, int iconRes, int selectedIconRes) {
        this.type = type;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
    }

    public MainTabItem setSpmId(String spmId) {
        this.spmId = spmId;
        return this;
    }

    public MainTabItem setAction(String action) {
        this.action = action;
        return this;
    }
}
