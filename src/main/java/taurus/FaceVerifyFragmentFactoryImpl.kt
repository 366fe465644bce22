/*
 * The FaceVerifyFragmentFactory that the account kit registers (AccountKitActivator): a plain
 * stand-in for the face SDK's capture step (camera and liveness engine), which this build does not
 * have. Its fragment says that face capture is not available here and answers its listener as a
 * failed capture: onReady with a controller, then onVerifyError(FAILED); resuming the controller
 * reports the same failure again. It never reports a face token.
 */
package taurus

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.taurus.face.interfaze.FaceVerifyErrorType

class FaceVerifyFragmentFactoryImpl : FaceVerifyFragmentFactory {

    override fun createFragment(builder: FaceVerifyFragmentFactory.Builder): Fragment {
        val fragment = UnavailableFaceVerifyFragment()
        fragment.text = builder.getText()
        fragment.callback = builder.getCallback()
        return fragment
    }

    /**
     * Shows the builder's text (or the not-available notice) and reports the failed capture once
     * its view exists.
     */
    class UnavailableFaceVerifyFragment : Fragment() {
        var text: String = ""
        var callback: FaceVerifyFragmentFactory.FaceVerifyListener? = null

        private val controller = object : FaceVerifyController {
            override fun resume() {
                reportUnavailable()
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = TextView(inflater.context)
            view.gravity = Gravity.CENTER
            view.text = if (text.isEmpty()) getString(R.string.face_verify_unavailable) else text
            return view
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            callback?.onReady(controller)
            reportUnavailable()
        }

        private fun reportUnavailable() {
            if (!isAdded) {
                return
            }
            callback?.onVerifyError(FaceVerifyErrorType.FAILED, getString(R.string.face_verify_unavailable), controller)
        }
    }
}
