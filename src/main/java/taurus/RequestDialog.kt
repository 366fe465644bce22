/*
 * Mutable holder for the open record request dialog and the requesting member's uid; clear resets
 * both once the dialog is dismissed.
 */
package taurus

import androidx.appcompat.app.AlertDialog

data class RequestDialog(var dialog: AlertDialog?,
                         var uid: String?) {
    fun clear() {
        dialog = null;
        uid = null;
    }
}
