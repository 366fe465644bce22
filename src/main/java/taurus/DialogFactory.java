/*
 * Supplies a dialog click listener built from an activity and a long value.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;

public interface DialogFactory {

    DialogInterface.OnClickListener createClickListener(Activity activity, long passInt);
}
