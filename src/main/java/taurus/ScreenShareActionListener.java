/*
 * Actions raised by the screen-share floating window and its toolbar: closing the window,
 * the toolbar switch, starting and stopping annotation, hiding the toolbar, stopping the share and
 * showing the stop dialog. ScreenShareFloatManager implements it.
 */
package taurus;

import android.content.Context;

public interface ScreenShareActionListener {

    void onRemoveFloatWindow(Context context);

    void onCheckedChanged(boolean isChecked);

    void onAnnotationStart();

    void onAnnotationStop();

    void onToolbarHidden();

    void onStopScreenShare();

    void onShowDialog();
}
