/*
 * Told when an entry of a bubble menu (BubbleWindow) is tapped: the entry's view, its tag, its
 * position in the menu and the popup that shows it (the listener decides when to dismiss it).
 */
package taurus;

import android.view.View;
import android.widget.PopupWindow;

public interface BubbleClickListener {

    void onClick(View view, String tag, int position, PopupWindow popup);
}
