/*
 * Declares navigation into a user's disk spaces and dentries, plus item listing that answers
 * through a ResultCallback instead of a return value. The goto variants default path to an empty
 * string and customParam to an empty map. Each result arrives with an ErrorCallback for reporting
 * cancellation or errors.
 */
package taurus

import android.content.Context
import com.alibaba.taurus.disk.interfaze.model.BaseDiskItem

interface DiskNavigator {
    fun init(context: Context, userId: String)
    fun openSpace(userId: String, spaceId: String, path: String)
    fun gotoSpace(
        userId: String,
        spaceId: String,
        path: String = "",
        customParam: Map<String, String?> = HashMap()
    )

    fun openDentry(userId: String, spaceId: String, dentryId: String, path: String)
    fun gotoSpaceInDentry(
        userId: String,
        spaceId: String,
        dentryId: String,
        dentryPath: String = "",
        customParam: Map<String, String?> = HashMap()
    )


    fun <T : BaseDiskItem> listItems(
        selectOptions: SelectOptions,
        resultCallback: ResultCallback<List<T>>
    )

    interface ResultCallback<R> {
        fun onResult(result: R, errorCallback: ErrorCallback)
        // The default does nothing, so implementers override it only when they need a completion
        // signal.
        fun onComplete() {}
    }
    interface ErrorCallback {
        fun onCancel()
        fun onError(e: Exception?)
    }
}
