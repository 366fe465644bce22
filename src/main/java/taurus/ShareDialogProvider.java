/*
 * Same factory shape as ShareDialogProviderV3, but for ShareConfSelectDialog.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;

public interface ShareDialogProvider {

    ShareConfSelectDialog.ShareOption createDialog(Activity activity);
}
