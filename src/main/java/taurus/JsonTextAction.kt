/*
 * Adapts a parsed JsonAction to EpTextAction, taking text and visibility straight from it and
 * turning a non-empty url into a click handler; every getter dereferences the action with !!.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.alibaba.android.dingtalk.extension.action.EpTextAction
import com.alibaba.taurus.user.kit.utils.JsonAction

class JsonTextAction internal constructor( private val action: JsonAction?, private val context: Context):
    EpTextAction() {
    override fun getText(): String {
        return action!!.text
    }
    override fun getVisible(): Boolean {
        return action!!.visible
    }

    override fun getOnClickListener(): View.OnClickListener? {
        // With an empty url no listener is returned, so createTextItem leaves the row without a
        // click handler.
        if (!TextUtils.isEmpty(action!!.url)) {
            return object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The web container is looked up at click time, not when the listener is
                    // built.
                    val taurusWebContainer =
                        ServiceLocator2.getService(TaurusWebContainer::class.java)
                    taurusWebContainer?.replacePageFromContext(context, action!!.url)
                }
            }
        }
        return null
    }
}
