/*
 * Shows the log-upload feedback dialog for one or more conference ids, but only after storage
 * permission is granted. When permission is refused, a toast names the read and write storage
 * permissions instead.
 */
package taurus

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.teleconf.mozi.v3.log.UploadLogFeedbackDialogFragment

class UploadLogFeedbackDialogHelper {
    companion object {
        private const val TAG = "UploadLogFeedbackDialog"

        @JvmStatic
        fun show(activity: FragmentActivity?, confId: String) {
            // The single-id entry point wraps the id in a one-element list and reuses the multi-id
            // path.
            showForConfs(activity, ArrayList<String>().apply { add(confId) })
        }

        @JvmStatic
        fun showForConfs(activity: FragmentActivity?, confIds: ArrayList<String>) {
            // A null activity or fragment manager aborts silently, before any permission request
            // is made.
            if (activity == null) {
                return
            }
            val fm = activity.supportFragmentManager ?: return

            PermissionUtils.requestStoragePermission(activity) { isSucc ->
                if (isSucc) {
                    // The permission result arrives later, so the activity may already be
                    // finishing. The dialog is only shown on a live activity.
                    if (!ActivityUtils.isAlive(activity)) {
                        return@requestStoragePermission
                    }
                    val fragment = UploadLogFeedbackDialogFragment()
                    fragment.arguments = Bundle().apply {
                        // The fragment reads the ids from the "confIds" argument.
                        putStringArrayList("confIds", confIds)
                    }
                    fragment.show(fm, TAG)
                } else {
                    // The two permission names are joined with a space and inserted into the
                    // never-ask-again message.
                    ConfToast.getInstance().setSubtitle(
                        StringResolver.getString(
                            BaseResources.StringIds.dt_permission_never_ask_message,
                            StringResolver.getString(BaseResources.StringIds.dt_permission_read_external_storage) + " " +
                                    StringResolver.getString(BaseResources.StringIds.dt_permission_write_external_storage)
                        )
                    )
                }
            }
        }
    }
}
