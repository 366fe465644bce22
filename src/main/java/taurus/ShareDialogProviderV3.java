/*
 * Builds the share option of ShareConfSelectDialogV3 for a given activity.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3;

public interface ShareDialogProviderV3 {

    ShareConfSelectDialogV3.ShareFunction createDialog(Activity activity);
}
