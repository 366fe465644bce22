/*
 * Starts phone screen sharing in a conference. A start call checks the activity, the session and
 * the host-only restriction, then shows a confirmation through ScreenShareDialogs and asks the
 * system for MediaProjection permission via startActivityForResult. Window security is suspended
 * just before the permission screen opens. The caller must pass the REQUEST_CODE_SCREEN_CAPTURE
 * result to handleResult, which either starts the screencast or restores security. Every early
 * failure shows the same failure subtitle toast.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import androidx.fragment.app.Fragment
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.utils.DDLog

class ScreencastHelper {

    companion object {
        private const val TAG = "ScreencastHelper"

        /**
         * The activity or fragment must match this code in onActivityResult before it hands the
         * result to handleResult.
         */
        const val REQUEST_CODE_SCREEN_CAPTURE: Int = 101

        @JvmStatic
        fun start(activity: Activity?, session: IConfSession?) {
            startInternal(activity, null, session)
        }

        @JvmStatic
        fun start(fragment: Fragment?, session: IConfSession?) {
            // The fragment overload sends the permission result to the fragment's onActivityResult
            // instead of the activity's.
            startInternal(fragment?.activity, fragment, session)
        }

        private fun startInternal(
            activity: Activity?,
            fragment: Fragment?,
            session: IConfSession?
        ) {
            if (activity == null || !ActivityUtils.isActivityAlive(activity) || session == null) {
                ToastProvider.getProvider().setSubtitle(
                    StringResolver.getString(
                        ConfResources.StringIds.dt_conf_start_phone_screenshare_failed
                    )
                )
                return
            }

            // When sharing is forbidden, non-hosts are stopped with the forbidden-tips toast; the
            // host always passes this check.
            if (ConfSessionUtil.isScreenShareForbidden(session)
                && !session.self.isHost(true)
            ) {
                ToastProvider.getProvider().setMode(
                    ConfResources.StringIds.dt_mozi_screen_share_forbidden_tips
                )
                return
            }

            // Capture is launched only from the dialog's callback, so nothing is requested until
            // the user confirms.
            ScreenShareDialogs.showWithSession(activity, session) {
                launchCapture(session, activity, fragment)
            }
        }

        private fun launchCapture(
            session: IConfSession?,
            activity: Activity?,
            fragment: Fragment?
        ) {
            val controller = CollaborativeController.forSession(session)
            // An active collaborative presentation is re-enabled before capture; a missing
            // controller or one that is not presenting is left alone.
            if (controller != null && controller.isPresenting()) {
                controller.setEnabled(true)
            }

            if (!requestProjection(activity, fragment, session)) {
                ToastProvider.getProvider().setSubtitle(
                    StringResolver.getString(
                        ConfResources.StringIds.dt_conf_start_phone_screenshare_failed
                    )
                )
            }
        }

        @JvmStatic
        fun handleResult(
            resultCode: Int,
            data: Intent?,
            activity: Activity?,
            session: IConfSession?
        ) {
            // Missing arguments restore any suspended window security, show the failure toast
            // and return.
            if (data == null || activity == null || session == null) {
                ConfWatermarkHelper.restoreWindowSecurity(activity, session)
                ToastProvider.getProvider().setSubtitle(
                    StringResolver.getString(
                        ConfResources.StringIds.dt_conf_start_phone_screenshare_failed
                    )
                )
                return
            }

            // -1 is Activity.RESULT_OK
            if (resultCode == -1) {
                // RESULT_OK means the intent carries the projection grant. Window security stays
                // suspended while the screencast starts and is restored only if starting it fails.
                ConfUtils3.startScreencast(
                    session,
                    data,
                    object : Callback3<Any?> {
                        override fun onSuccess3(result: Any?) {
                        }

                        override fun onFailure(failure: CallResult) {
                            ConfWatermarkHelper.restoreWindowSecurity(activity, session)
                        }
                    }
                )
                return
            }

            // Any other result code, such as a cancelled permission screen, restores the window
            // security that requestProjection suspended.
            ConfWatermarkHelper.restoreWindowSecurity(activity, session)
        }

        private fun requestProjection(
            activity: Activity?,
            fragment: Fragment?,
            session: IConfSession?
        ): Boolean {
            // Returns false on any throwable, including the NullPointerException from a null
            // activity, so launchCapture can show the failure toast.
            var suspended = false
            return try {
                val manager = activity!!.getSystemService(
                    Context.MEDIA_PROJECTION_SERVICE
                ) as MediaProjectionManager
                val intent = manager.createScreenCaptureIntent()

                // Suspended before the capture intent is launched, which pairs with the restore
                // calls in handleResult.
                ConfWatermarkHelper.suspendWindowSecurity(activity, session)
                suspended = true

                if (fragment != null) {
                    fragment.startActivityForResult(
                        intent,
                        REQUEST_CODE_SCREEN_CAPTURE
                    )
                } else {
                    activity.startActivityForResult(
                        intent,
                        REQUEST_CODE_SCREEN_CAPTURE
                    )
                }
                true
            } catch (e: Throwable) {
                DDLog.c(TAG, "screen cast failed " + e.message)
                if (suspended) {
                    ConfWatermarkHelper.restoreWindowSecurity(activity, session)
                }
                false
            }
        }
    }
}
