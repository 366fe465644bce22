/*
 * Tells whether a nested child is a View with visibility 0 (View.VISIBLE) that sits somewhere
 * below the parent View, by walking the child's ancestor chain until it reaches the parent or runs
 * out; non-View arguments give false.
 */
package taurus;

import android.view.View;
import android.view.ViewParent;

public class NestedScrollVisibility {
    public static boolean isDescendantVisible(NestedScrollParent parent, NestedScrollChild child) {
        if (!(parent instanceof View) || !(child instanceof View) || ((View) child).getVisibility() != 0) {
            return false;
        }
        View parentView = (View) parent;
        for (ViewParent ancestor = ((View) child).getParent(); ancestor != null; ancestor = ancestor.getParent()) {
            if (ancestor == parentView) {
                return true;
            }
        }
        return false;
    }
}
