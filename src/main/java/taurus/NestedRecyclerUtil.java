/*
 * Checks for the nested list pair of ParentRecyclerView and ChildRecyclerView. The inner list is
 * active, that is it takes the scrolls and flings the outer list hands on, while it exists, is
 * attached to a window and the outer list has reached its bottom.
 */
package taurus;

import com.belrovia.wealth.ls.core.view.nestedrv.ChildRecyclerView;
import com.belrovia.wealth.ls.core.view.nestedrv.ParentRecyclerView;

public class NestedRecyclerUtil {

    public static boolean isChildActive(ParentRecyclerView parent, ChildRecyclerView child) {
        return parent != null && child != null && child.isAttachedToWindow() && parent.isReachBottom();
    }
}
