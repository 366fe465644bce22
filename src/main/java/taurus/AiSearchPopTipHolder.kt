/*
 * Builds a session-list header that holds the search view from SearchPluginManager and may show a
 * one-time tip bubble beside the ai_search layout. attachToContainer adds the search view first
 * and then calls initAiPopTip. initAiPopTip queues an idle handler that checks a stored preference
 * flag, clears it and then calls showPopTipBubble. The header key lives in the companion object,
 * so every instance and the static sessionHolderKey() return the same key.
 */
package taurus

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.os.MessageQueue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

class AiSearchPopTipHolder(val host: SessionHeaderHost) : SessionHeaderHolder() {
    /**
     * Built from the host activity when the holder is constructed, so its search view already
     * exists when attachToContainer runs.
     */
    private val searchPlugin: SearchPluginManager = SearchPluginManager(host.activity)

    @Override
    public override fun attachToContainer() {
        val group:ViewGroup = getView() as ViewGroup
        group.addView(searchPlugin.getSearchView())
        // Runs after the search view is added, so the ai_search lookup searches the inflated
        // header with the search view already inside it.
        initAiPopTip(group)

    }

    @Override
    override fun getLayoutId(): Int { return ResourceHolder.layout.layout_session_custom_header }
    /**
     * Returns the companion-level key, which is the same object for every instance of this holder.
     */
    override fun getSessionHolder(): SessionHolderKey { return sharedHolder }
    @Override
    public override fun release() {}

    private fun initAiPopTip(parent: View) {
        val aiSearch = parent.findViewById<LinearLayout>(ResourceHolder.id.ai_search)
        val sp: SharedPreferences = host.activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // No idle handler is queued when ai_search is GONE or INVISIBLE, so the flag stays true
        // and the tip can still show on a later attach.
        if (aiSearch.visibility == View.VISIBLE) {
            // check if has peeked
            Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
                try {
                    // The default is true, so on first use (no key stored yet) the bubble is
                    // shown. After that the stored false suppresses it.
                    val popOrNot = sp.getBoolean(PREF_KEY_TIP, true)
                    if (popOrNot) {
                        // The flag is cleared before the bubble is built. If showing throws, the
                        // catch only logs it, and the tip is not tried again.
                        val editor = sp.edit()
                        editor.putBoolean(PREF_KEY_TIP, false)
                        editor.apply()
                        showPopTipBubble(aiSearch)
                    }
                } catch (e: Throwable) {
                    Logger2.e("SessionListHeaderSearchHolder", "initAIPopTip error:", e)
                }
                // Returning false removes this handler after one run, so the check happens once
                // per attach.
                false
            })
        }
    }

    /**
     * Inflates the tip layout without a parent, wraps it in a 300x80 dp rounded BubblePopup and
     * anchors it to anchorView.
     */
    private fun showPopTipBubble(anchorView: View) {
        val inflater = LayoutInflater.from(host.activity as Context)
        val root: View = inflater.inflate(
            ResourceHolder.layout.ai_search_pop_layout,
            null
        ) as View
        val ok = root.findViewById<ImageView>(ResourceHolder.id.ai_guide_close)
        val builder = BubblePopup((host.activity as Context),
            DensityUtils.dp2px(AppContext.getContext() as Context, 300.0f),
            DensityUtils.dp2px(AppContext.getContext() as Context, 80.0f))
            .setContentView(root)
            .setCornerRadius(15)
            .setFocusable(true)
        val bubble: BubblePopup? = builder
            .setBubbleColor((host.activity as Context).getResources().getColor(ResourceHolder.color.taurus_text_color_gray))
            .setArrowSize(
                DensityUtils.dp2px(AppContext.getContext() as Context, 18.0f),
                DensityUtils.dp2px(AppContext.getContext() as Context, 10.0f)
            )
            .setArrowDirection(3)
            .setArrowGravity(1)
            .setOffsetX(DensityUtils.dp2px(AppContext.getContext() as Context, 8.0f))
            .setOffsetY(DensityUtils.dp2px(AppContext.getContext() as Context, 0.0f))
        // Tapping the close icon dismisses the bubble. There is no other dismissal path in this
        // class.
        ok.setOnClickListener(object : View.OnClickListener {
            @Override
            override fun onClick(v: View?) {
                bubble?.dismiss()
            }
        })
        bubble!!.showAt(anchorView)
    }



    companion object {

        private const val PREFS_NAME = "ai_pop_tip_module"
        private const val PREF_KEY_TIP = "ai_pop_tip_key"


        /**
         * There is one key per process, shared by all holders, so a header registered under it is
         * found the same way from any instance.
         */
        private val sharedHolder: SessionHolderKey = SessionHolderKey()
        fun sessionHolderKey(): SessionHolderKey {
            return sharedHolder
        }
    }
}
