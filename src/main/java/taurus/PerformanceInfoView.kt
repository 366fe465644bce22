/*
 * Renders live samples of the main and MCS processes inside a vertical root layout, refreshing
 * once a second on the main thread. Attaching the root layout posts this runnable. Each run reads
 * both samples from PerformanceMonitor, updates lazily created child views, and posts itself again
 * a second later. Detaching removes pending posts, which ends the loop. The companion allows
 * showing when dev tools are enabled for the session or the app runs in debug mode.
 */
package taurus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.doraemon.Doraemon

class PerformanceInfoView(private val mContext: Context, private val mViewParent: ViewGroup) :
    View.OnAttachStateChangeListener, Runnable {

    companion object FloatViewFactory {
        private const val REFRESH_INTERVAL_MS = 1000L

        @JvmStatic
        fun shouldShow(session: IConfSession): Boolean {
            return GrayUtils.isDevToolsEnabled(session) || Doraemon.getRunningMode() == Doraemon.MODE_DEBUG
        }

        fun create(context: Context, viewParent: ViewGroup): PerformanceInfoView {
            return PerformanceInfoView(context, viewParent)
        }
    }

    private var rootLayout: ViewGroup? = null
    private var mainView: DevPerformanceInfoView? = null
    private var mcsView: DevPerformanceInfoView? = null

    /**
     * Built once and cached. Registering the attach listener here ties the refresh loop to the
     * layout being on a window.
     */
    fun getRootLayout(): ViewGroup {
        rootLayout?.let { return it }
        val layout = LinearLayout(mContext)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.background = mContext.getDrawable(StringResources.drawable.telesaascore_bg_dev_performance_info)
        layout.addOnAttachStateChangeListener(this)
        rootLayout = layout
        return layout
    }

    /**
     * Created on the first run, before the MCS view, so it is added to the root first and sits
     * above it.
     */
    private fun getMainView(): DevPerformanceInfoView {
        mainView?.let { return it }
        val view = DevPerformanceInfoView(mContext, mViewParent)
        getRootLayout().addView(view.getView())
        mainView = view
        return view
    }

    private fun getMcsView(): DevPerformanceInfoView {
        mcsView?.let { return it }
        val view = DevPerformanceInfoView(mContext, mViewParent)
        getRootLayout().addView(view.getView())
        mcsView = view
        return view
    }

    override fun onViewAttachedToWindow(v: android.view.View?) {
        MainThreadHandler.getHandler().post(this)
    }

    override fun onViewDetachedFromWindow(v: android.view.View?) {
        MainThreadHandler.getHandler().removeCallbacks(this)
    }

    override fun run() {
        val mainInfo = PerformanceMonitor.getMainPerformanceInfo()
        val mcsInfo = PerformanceMonitor.getMcsPerformanceInfo()
        // Either sample may be null, for instance after monitoring stops or when no MCS sampler
        // exists; each is passed on unchanged.
        getMainView().updateInfo(mainInfo)
        getMcsView().updateInfo(mcsInfo)
        // Posting again after the work keeps one second between the end of one run and the start
        // of the next, so this is not a fixed rate.
        MainThreadHandler.getHandler().postDelayed(this, REFRESH_INTERVAL_MS)
    }
}
