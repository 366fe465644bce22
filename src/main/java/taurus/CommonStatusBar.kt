/*
 * Builds a horizontal status bar whose items are read from the raw config registered under its
 * container key. initView must run first: it creates the centered root that getRootView and
 * onViewReady rely on, then initializes each item with the current session. Items join the root
 * only when they report ready through onViewReady, which keeps them in statusItems order.
 * Lifecycle and conference events are forwarded to the items that implement the matching
 * interface.
 */
package taurus

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunction
import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunctionNotFoundException
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue

@RegisterContainer("dt_tele_conf_common_status_bar")
open class CommonStatusBar : AttachLifecycle, ConfEventAware, BaseInitView.ViewInitListener, ConditionEvaluator, RawConfigAware {
    companion object {
        const val TAG = "MoziCommonStatusBar"
    }

    private lateinit var rootView: LinearLayout
    /**
     * Items are read once, on first access, from whatever rawConfig holds at that moment. A null
     * result becomes an empty list, and later rawConfig changes do not reload the items.
     */
    protected val statusItems: List<BaseInitView> by lazy { loadStatusItems() ?: emptyList() }
    override var rawConfig: RawConfig? = ConfigManager3.getInstance()?.getRawConfig("dt_tele_conf_common_status_bar")

    @Slot(value = "statusItemList", description = "", defaultValue = SlotDefaultValue.EMPTY)
    open fun loadStatusItems(): List<BaseInitView>? = ConfigReader.read(rawConfig, "statusItemList", this, "", BaseInitView::class.java)

    @Throws(ConditionFunctionNotFoundException::class)
    override fun evaluateCondition(param: String?, args: Array<String>?): Boolean {
        return when (param) {
            "enableVideoConfSignalLevel" -> enableVideoConfSignalLevel()
            else -> CSpaceContext.getInstance().getConditionEvaluator().evaluateCondition(param, args)
        }
    }

    fun initView(context: Context) {
        rootView = LinearLayout(context)
        rootView.layoutParams = (rootView.layoutParams ?: LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        rootView.orientation = LinearLayout.HORIZONTAL
        rootView.gravity = Gravity.CENTER
        val initContext = BaseInflatedView.InitContext(context, null, rootView, null, ConfEngine.getInstance().getCurrentSession())
        statusItems.forEach {
            it.init(initContext)
            // Passes this bar, a ViewInitListener, to each item after its init.
            it.setViewInitListener(this)
        }
    }

    fun getRootView() = rootView

    override fun onAttachEvent(attachEvent: AttachEvent?) {
        statusItems.filterIsInstance<AttachLifecycle>().forEach { it.onAttachEvent(attachEvent) }
    }

    override fun onViewState(marker: ViewStateMarker?) {
        statusItems.filterIsInstance<AttachLifecycle>().forEach { it.onViewState(marker) }
    }

    override fun onConfEvent(event: ItemMarker?) {
        // Only ConfContext events are forwarded; other markers are dropped.
        if (event is ConfContext) {
            statusItems.filterIsInstance<ConfEventAware>().forEach { it.onConfEvent(event) }
        }
    }

    override fun onViewReady(plugin: BaseInitView) {
        // Items with no view, or not in statusItems, are ignored. The view must already hold
        // margin layout params for the cast below.
        val readyItemView = plugin.getItemView() ?: return
        // 检查readyView是否为合法的成员
        val readyIndex = statusItems.indexOf(plugin)
        if (readyIndex < 0) {
            DDLog.d(TAG, "onViewReady illegal readyView index")
            return
        }
        val layoutParams = (readyItemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            rightMargin = Dimens.STATUS_ITEM_RIGHT_MARGIN
        }
        readyItemView.layoutParams = layoutParams
        // 将readyView加入到集合中，需要根据statusItems顺序排好序
        if (rootView.childCount != 0) {
            for (index in 0 until rootView.childCount) {
                val childView = rootView.getChildAt(index)
                val childInitViewIndex = indexOfPlugin(childView)
                // 如果相同则说明已经添加过了，不处理
                if (readyIndex == childInitViewIndex) {
                    DDLog.d(TAG, "onViewReady plugin view added")
                    return
                }
                // 如果已添加的控件不是status item，跳过查询
                if (childInitViewIndex < 0) {
                    continue
                }
                // 如果将要添加的控件位于index对应的位置之前
                if (readyIndex < childInitViewIndex) {
                    rootView.addView(readyItemView, index)
                    return
                }
            }
            // 有几种情况可以走到这里：
            // 1. 已添加的statusItem对应的index均为负数
            // 2. 已添加的statusItem均位于将要添加的控件之前
            rootView.addView(readyItemView)
        } else {
            rootView.addView(readyItemView)
        }
    }

    private fun indexOfPlugin(view: View): Int {
        // Matches by view equality and returns the first match, or -1 when the view belongs to no
        // status item.
        statusItems.forEachIndexed { index, data -> if (data.getItemView() == view) return index }
        return -1
    }

    @ConditionFunction(value = "enableVideoConfSignalLevel")
    fun enableVideoConfSignalLevel(): Boolean = true
}
