/*
 * Told which cell of a grid action menu (ActionMenuGridDialog) was tapped; which is the cell's
 * index in the list given to setMenus.
 */
package taurus;

import android.content.DialogInterface;

public interface GridMenuClickListener {
    void onMenuClick(DialogInterface dialog, int which);
}
