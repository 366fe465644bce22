/*
 * Splits the alert UI into a view and a presenter. The presenter is told of session changes and
 * whether showing is allowed, and drives the view's show, hide, visibility and recording flag.
 */
package taurus

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.mozisdk.conf.IConfSession

interface AlertContract {
    interface View2 : BaseView, BackActionCallback {
        val alertView: View
        /** The page's activity (a Fragment view answers with its own getActivity). */
        val activity: FragmentActivity
        fun isVisible(): Boolean
        fun bindSession(session: IConfSession?)
        fun showAlert()
        fun release()
        override fun setVisible(visible: Boolean)
        fun setRecording(recording: Boolean)
        fun hide()
    }

    interface Presenter : BaseContract<View2> {
        fun onSessionChanged(session: IConfSession, canShow: Boolean)
        fun onDestroy()
    }
}
