/*
 * The popup of the home header's mini profile: MessageHeaderManager shows a fresh MiniProfileView
 * in it below the header on each avatar tap, and dismisses it when the profile view closes. A tap
 * outside the popup dismisses it too.
 */
package taurus;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class MiniProfileWindow extends PopupWindow {

    public MiniProfileWindow() {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Replaces the popup's content with profileView and shows it just below anchor. */
    public void show(View profileView, View anchor) {
        setContentView(profileView);
        showAsDropDown(anchor);
    }
}
