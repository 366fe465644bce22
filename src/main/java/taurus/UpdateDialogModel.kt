/*
 * Mutable, nullable dialog settings tied to an activity, compared by value as a data class.
 */
package taurus

import android.app.Activity

data class UpdateDialogModel(
    var activity: Activity?,
    var alertTipsRes: Int?,
    var isCancelable: Boolean?,
    var isFinishAfterAction: Boolean?,
    var shouldNavToUpdate: Boolean?
)
