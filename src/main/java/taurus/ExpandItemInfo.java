/*
 * One item of a floating-window panel's expandable section: the view shown and how it is laid out.
 */
package taurus;

import android.view.View;
import android.view.ViewGroup;

public class ExpandItemInfo {

    private final View view;
    private final ViewGroup.LayoutParams layoutParams;

    public ExpandItemInfo(View view, ViewGroup.LayoutParams layoutParams) {
        this.view = view;
        this.layoutParams = layoutParams;
    }

    public View getView() {
        return view;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
