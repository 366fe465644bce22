/*
 * Shows a live-broadcast indicator while a session's live is running. After attach, it builds the
 * indicator in code and adds it to or removes it from the container. Without attach, it inflates
 * the ViewStub found by bindView and toggles its visibility. register reads the current state and
 * listens to LiveManager and ConfLiveService, unregister undoes that, and status updates flow
 * through onLiveStatus into updateVisibility.
 */
package taurus

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.view.ConfGoingAnimationView

class FloatLiveViewHolder : LiveStatusListener {

    private lateinit var containerView: ViewGroup
    private lateinit var liveViewStub: ViewStub
    private var liveView: View? = null
    private var goingAnimator: ConfGoingAnimator? = null

    private var session: IConfSession? = null

    private var compact = false
    /**
     * Set only by attach; it picks the container mode. Without attach, bindView must run first,
     * since reading the uninitialized lateinit liveViewStub throws.
     */
    private var inited = false

    fun bindView(view: View, session: IConfSession?) {
        this.session = session
        liveViewStub = view.findViewById(AppResources4.ViewIds.conf_float_live_stub)
    }

    fun attach(containerView: ViewGroup, session: IConfSession?, compact: Boolean = false) {
        this.session = session

        this.compact = compact
        this.inited = true

        this.containerView = containerView
    }

    fun onDetach() {
        //do nothing
    }

    fun register() {
        // Running live shows the indicator at once; not running hides it only in compact mode. A
        // null LiveManager skips both the update and this listener.
        LiveManager.getLiveManager(session)?.let {
            if (it.isLiveRunning()) {
                updateVisibility(true)
            } else if (compact) {
                updateVisibility(false)
            }
            it.addStatusListener(this)
        }

        session?.getComponent(ConfLiveService::class.java)?.addListener(this)
    }

    fun unregister() {
        LiveManager.getLiveManager(session)?.let {
            it.removeStatusListener(this)
        }
        session?.getComponent(ConfLiveService::class.java)?.removeListener(this)
    }

    /** Stops listening and takes the indicator down, as when the live ends. */
    fun reset() {
        unregister()
        updateVisibility(false)
    }

    override fun onLiveStatus(liveStatus: LiveStatus?) {
        liveStatus ?: return
        // Null updates are ignored; the indicator shows while ConfLiveHelper.isValidPercent
        // accepts the status.
        updateVisibility(ConfLiveHelper.isValidPercent(liveStatus.status))
    }

    private fun updateVisibility(isRunning: Boolean) {
        if (inited) {
            if (isRunning) {
                // Built once and reused; goingAnimator exists only after that first build, so
                // start and stop do nothing before it.
                if (liveView == null) {
                    createLiveView()
                }

                if (liveView?.parent == null) {
                    if (compact) {
                        // In compact mode a separator is appended first when the container already
                        // holds views, so the indicator follows it.
                        if (containerView.childCount > 0) {
                            val context = containerView.context
                            val view = View(context)
                            view.setBackgroundColor(TeleThemeProvider.getThemeColor(
                                    view.context,
                                    AppResources4.TeleAttrs.tele_ui_attr_common_level4_base,
                                    AppResources4.ColorIds.ui_common_level4_base_color))
                            val layoutParams = LinearLayout.LayoutParams(Dimens.WIDTH, Dimens.SPACING)
                            layoutParams.setMargins(Dimens.SIZE, 0, Dimens.SIZE, 0)
                            containerView.addView(view, layoutParams)
                        }
                    }

                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    if (compact) {
                        layoutParams.setMargins(0, 0, 0, Dimens.WIDTH)
                    } else {
                        layoutParams.setMargins(Dimens.SIZE, 0, 0, 0)
                    }
                    containerView.addView(liveView, layoutParams)
                }

                containerView.visibility = View.VISIBLE

                goingAnimator?.start()
            } else {
                goingAnimator?.stop()

                // Compact mode: after the indicator goes, the last child is also removed when more
                // than one remains, since the separator sat just before the indicator. The
                // container hides once empty. Otherwise it hides when fewer than two children
                // remain.
                if (liveView?.parent != null) {
                    containerView.removeView(liveView)

                    if (compact) {
                        val count = containerView.childCount
                        if (count > 1) {
                            containerView.removeViewAt(count - 1)
                        }

                        if (containerView.childCount == 0) {
                            containerView.visibility = View.GONE
                        }
                    } else {
                        if (containerView.childCount < 2) {
                            containerView.visibility = View.GONE
                        }
                    }
                }
            }
        } else {
            if (isRunning) {
                // A ViewStub leaves its parent after inflating, so it is inflated only once and
                // later calls reuse liveView.
                if (liveViewStub.parent != null) {
                    liveView = liveViewStub.inflate()
                }
                liveView?.visibility = View.VISIBLE
            } else {
                liveView?.visibility = View.GONE
            }
        }
    }

    private fun createLiveView() {
        val context = containerView.context
        val linearLayout = LinearLayout(context)
        linearLayout.gravity = Gravity.CENTER_VERTICAL
        linearLayout.orientation = LinearLayout.HORIZONTAL
        val layoutParams3 = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayout.layoutParams = layoutParams3

        val dividerView = ConfGoingAnimationView(context)
        dividerView.setColor(StringResolver.getColor(AppResources4.ColorIds.ui_common_red1_color))
        goingAnimator = ConfGoingAnimator(dividerView)
        val layoutParams = LinearLayout.LayoutParams(Dimens.SIZE, Dimens.SIZE)
        linearLayout.addView(dividerView, layoutParams)

        if (!compact) {
            val layoutParams1 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams1.setMargins(Dimens.SPACING, 0, 0, 0)
            val textView = TextView(context)
            textView.text = context.getText(AppResources4.StringIds.dt_conf_video_home_live_ongoing)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            textView.setSingleLine(true)
            textView.maxLines = 1
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.setTextColor(TeleThemeProvider.getThemeColor(
                    context,
                    AppResources4.TeleAttrs.tele_ui_attr_common_level2_base,
                    AppResources4.ColorIds.ui_common_level2_white_text_color))
            linearLayout.addView(textView, layoutParams1)
        }

        this.liveView = linearLayout
    }

}
