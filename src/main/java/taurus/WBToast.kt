/*
 * The whiteboard's toast (ToastRegistry): shows a short text or string resource to the user over
 * the app's context.
 */
package taurus

import android.widget.Toast

class WBToast : ToastSink {

    override fun showText(msg: String) {
        Toast.makeText(AppContext2.getContext(), msg, Toast.LENGTH_SHORT).show()
    }

    override fun showResource(resId: Int) {
        Toast.makeText(AppContext2.getContext(), resId, Toast.LENGTH_SHORT).show()
    }
}
