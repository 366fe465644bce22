/*
 * Builds the session-list header that holds the search view from a SearchPluginManager, and shows
 * a guide popup next to the ai_search entry only once. The manager is created from the host
 * activity when the holder is built. attachHeader adds the manager's view to the inflated header
 * and then schedules the popup check. That check runs from an idle handler on the current looper,
 * so the popup waits until the queue has no pending messages. A private preference flag keeps the
 * popup to a single showing across launches, and every instance returns the same companion
 * HeaderState.
 */
package taurus

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import taurus.TaurusLog.logErrorWithThrowable

/**
 * AI 搜索 Header Holder
 *
 * 管理 AI 搜索框的生命周期和数据绑定
 * - 管理 SearchPluginManager 实例
 * - 将 AI 搜索视图添加到容器
 * - 检查并显示 AI 搜索引导提示（仅第一次进入会话列表时显示）
 * - 管理 HeaderState 数据
 */
class AiSearchHeaderHolder(
    val host: SessionHeaderHost
) : SessionHeaderHolder() {

    // AI 搜索插件管理器
    private val searchPluginManager: SearchPluginManager
    
    companion object {
        private const val TAG = "SessionListHeaderSearchHolder"
        private const val PREFS_MODULE_NAME = "ai_pop_tip_module"
        private const val POP_TIP_KEY_NAME = "ai_pop_tip_key"

        // 使用 companion object 的静态状态，跨 Activity 共享
        private val sharedState = HeaderState()

        /**
         * 获取共享的 HeaderState 实例
         */
        fun getSharedState(): HeaderState = sharedState

        // 显示pop
        private fun showPopTipOnce(
            sharedPreferences: SharedPreferences,
            instance: AiSearchHeaderHolder,
            aiSearchView: LinearLayout
        ): Boolean {
            try {
                // The flag defaults to true when absent, so a fresh install shows the guide. It is
                // written false before the popup is shown, so if showing throws, the flag is
                // already cleared and the catch only logs.
                val isAiPopShow = sharedPreferences.getBoolean(POP_TIP_KEY_NAME, true)
                if (isAiPopShow) {
                    // 在第一次显示后，将标记设为 false
					val editor = sharedPreferences.edit()
                    editor.putBoolean(POP_TIP_KEY_NAME, false)
                    editor.apply()
                    // 显示一次ai收索入口引导
                    instance.showAiSearchPopTip(aiSearchView)
                }
            } catch (e: Throwable) {
                logErrorWithThrowable(
                    TAG,
                    "initAIPopTip error:",
                    e
                )
            }
            // Returning false tells the MessageQueue to drop this idle handler, so each
            // attachHeader schedules at most one check.
            return false
        }

        private fun dismissPopTip(
            popTip: GuidePopup?,
            view: View
        ) {
            popTip?.dismiss()
        }


    }

    init {
        // 初始化 SearchPluginManager
        searchPluginManager = SearchPluginManager(host.activity)
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_session_custom_header
    }

    /**
     * The header view is cast to ViewGroup, so the root of the layout from getLayoutResId must be
     * a ViewGroup to receive the search view.
     */
    override fun attachHeader() {
        // 将 AI 搜索视图添加到容器
        (getHeaderView() as ViewGroup).addView(searchPluginManager.getView())

        // 检查并显示 AI 搜索引导提示（仅第一次进入会话列表时显示）
        showAiPopTipIfNeeded(getHeaderView())
    }

    private fun showAiPopTipIfNeeded(headerView: View) {
        // The lookup covers the whole header, which includes the search view added just before in
        // attachHeader.
        val aiSearchView = headerView.findViewById<LinearLayout>(R.id.ai_search)
        val sharedPreferences = host.activity.getSharedPreferences(
            PREFS_MODULE_NAME,
            Context.MODE_PRIVATE
        )

        // 仅在搜索入口可见时显示引导
        if (aiSearchView.visibility == View.VISIBLE) {
            // The idle handler is queued on the calling thread's looper and fires once that queue
            // goes idle, capturing the preferences, this holder and the entry view.
            Looper.myQueue().addIdleHandler {
                return@addIdleHandler showPopTipOnce(
                    sharedPreferences,
                    this,
                    aiSearchView
                )
            }
        }
    }

    override fun getHeaderState(): HeaderState {
        // 返回静态保留的 HeaderState（跨 Activity 共享）
        return sharedState
    }

    override fun destroy() {
    }

    /**
     * 显示 AI 搜索引导提示
     */
    private fun showAiSearchPopTip(view: View) {
        val popView = LayoutInflater.from(host.activity).inflate(R.layout.ai_search_pop_layout, null)
        val aiCloseBt = popView.findViewById<ImageView>(R.id.ai_guide_close)

        // Builds a popup sized 300 by 80 dp, with an 18 by 10 dp arrow and an 8 dp offset, all
        // converted to pixels. The arrow direction and gravity codes are passed through as given.
        val popTip = GuidePopup(
            host.activity,
            DensityUtil.dp2px(AppContext.getContext(), 300f),
            DensityUtil.dp2px(AppContext.getContext(), 80f)
        ).setContentView(popView)
            .setCornerRadius(15)
            .setOutsideTouchable(true)
            .setBackgroundColor(host.activity.resources.getColor(R.color.taurus_text_color_gray))
            .setArrowSize(DensityUtil.dp2px(AppContext.getContext(), 18f), DensityUtil.dp2px(AppContext.getContext(), 10f))
            .setArrowDirection(3)
            .setArrowGravity(1)
            .setOffset(DensityUtil.dp2px(AppContext.getContext(), 8f))
            .setArrowOffset(DensityUtil.dp2px(AppContext.getContext(), 0f))

        // The listener captures popTip, so the close button dismisses the same popup it sits in.
        aiCloseBt.setOnClickListener { v -> dismissPopTip(popTip, v) }

        popTip.show(view)
    }
}
