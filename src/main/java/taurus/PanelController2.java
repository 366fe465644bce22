/*
 * Panel contract: init takes a context, updateState takes mode flags, tryToggle reports whether it
 * toggled, and release tears the panel down.
 */
package taurus;

import android.content.Context;

public interface PanelController2 {

    void init(Context context);

    void updateState(boolean isConfMode, boolean needRefreshInviteInfo);

    boolean isActive();

    boolean tryToggle(boolean isLastOutside);

    void release();
}
