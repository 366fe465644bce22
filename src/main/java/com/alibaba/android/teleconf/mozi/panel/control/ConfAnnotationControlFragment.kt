/*
 * Hosts the annotation tool panel during a conference and relays the user's choices to the
 * annotation manager. onCreate captures the current session, and the lazy ConfAnnotationManager
 * and MCSViewState lookups depend on it. onViewCreated builds the panel, restores the saved brush
 * colour and registers two listeners, and onDestroyView removes them. Annotation callbacks drive
 * the panel's visibility: enabling hides it at once, disabling shows it after a one-second delay,
 * and ending toggles it.
 */
package com.alibaba.android.teleconf.mozi.panel.control

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.manager.MCSViewState
import com.alibaba.dingtalk.mzwa.annotation.const_.AnnotationFunction

import taurus.AnnotationClearDialog
import taurus.AnnotationEventListener
import taurus.AnnotationManager2
import taurus.AnnotationPanelView
import taurus.AppResources4
import taurus.ConfAnnotationManager
import taurus.ConfEngine
import taurus.ConfSettings
import taurus.DefaultCallback2
import taurus.ImageUtil2
import taurus.Logger6
import taurus.MainHandler
import taurus.MzwaUtils
import taurus.ToastProvider

class ConfAnnotationControlFragment : DingtalkBaseFragment(),
    ConfAnnotationManager.AnnotationListener, AnnotationPanelView.PanelListener {
    companion object {
        private const val TAG: String = "ConfAnnotationControlFragment"
        @JvmStatic
        fun newInstance(): ConfAnnotationControlFragment {
            val fragment = ConfAnnotationControlFragment()
            return fragment
        }

        fun log(msg: String) {
            Logger6.log(TAG, msg)
        }
    }

    private lateinit var panelView: AnnotationPanelView
    private val annotationManager: AnnotationManager2? by lazy { MzwaUtils.getAnnotationManager() }
    /**
     * The lazy value captures conf on first access. That first access is in onViewCreated, after
     * onCreate has assigned the session.
     */
    private val confAnnotationManager: ConfAnnotationManager? by lazy {
        ConfAnnotationManager.getInstance(conf)
    }

    private val handler: Handler by lazy {
        MainHandler.getInstance()
    }

    private var conf: IConfSession? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        conf = ConfEngine.getInstance().currentSession
    }

    override fun getLayoutId(): Int {
        return AppResources4.LayoutIds.conf_fragment_running_annotation_control
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout root must be a ViewGroup, or this cast throws.
        setupPanel(view as ViewGroup)
        confAnnotationManager?.addAnnotationListener(this)
    }

    private fun setupPanel(container: ViewGroup) {
        val panel = AnnotationPanelView()
        val context: Context = container.context
        panel.inflate3(context, container)
        panel.setListener(this)
        container.addView(panel.view)
        // When no annotation manager is available, undo starts disabled.
        panel.setUndoEnabled(annotationManager?.canUndo() == true)
        panelView = panel
        // -1 means no brush color has been saved yet
        val lastColor = ConfSettings.getFallbackValue(-1)
        if (lastColor != -1) {
            panelView.setSelectedBrushColor(lastColor)
        } else {
            panelView.selectRandomBrushColor()
        }
        // This pushes the panel's initial colour and size into the manager, so drawing matches
        // what the panel shows before any change callback arrives.
        annotationManager?.brushColor = panelView.brushColor
        annotationManager?.brushSize = panelView.brushSize
        annotationManager?.addEventListener(panelListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        confAnnotationManager?.removeAnnotationListener(this)
        // The same panelListener instance that setupPanel added is removed here.
        annotationManager?.removeEventListener(panelListener)
    }

    override fun onBrushColorChanged(color: Int) {
        annotationManager?.brushColor = color
        // The colour is persisted so that the next setupPanel restores it instead of picking a
        // random one.
        ConfSettings.setFallbackValue(color)
    }

    override fun onBrushSizeChanged(size: Int) {
        annotationManager?.brushSize = size
    }

    override fun onFunctionSelected(clickedFunction: AnnotationFunction) {
        log("onFunctionClick function=$clickedFunction")
        if (clickedFunction == AnnotationFunction.Brush) {
            panelView.togglePanel()
        } else if (clickedFunction == AnnotationFunction.Close) {
            // Closing only clears the shared view-state flag. Nothing is hidden directly here.
            MCSViewState.getInstance(conf)?.run {
                isAnnotationShowing = false
            }
        } else if (clickedFunction == AnnotationFunction.Undo) {
            annotationManager?.undo()
        } else if (clickedFunction == AnnotationFunction.Clear) {
            // A host is asked to confirm through a dialog. Everyone else clears at once and gets a
            // toast.
            if (confAnnotationManager?.isHost() == true) {
                AnnotationClearDialog.showClearConfirmDialog(
                    activity,
                    fragmentManager
                )
            } else {
                annotationManager?.clearAnnotations(2)
                ToastProvider.getProvider()
                    .showToast(AppResources4.StringIds.dt_conf_annotation_clear_self_success)
            }
        } else if (clickedFunction == AnnotationFunction.Save) {
            ImageUtil2.saveScreencast(activity, conf)
        }
    }

    private fun showPanel() {
        panelView.view.visibility = View.VISIBLE
    }

    private fun hidePanel() {
        panelView.view.visibility = View.GONE
        // This both removes the panel view from layout and collapses its inner panel.
        panelView.hidePanel()
    }

    override fun onAnnotationEnabledChanged(enabled: Boolean) {
        // Any pending show is dropped first, so an enable cancels it and repeated disable events
        // leave only one show, one second after the last event.
        handler.removeCallbacks(showPanelRunnable)
        if (enabled) {
            hidePanel()
        } else {
            handler.postDelayed(showPanelRunnable, 1000)
        }
    }

    override fun onAnnotationEnded() {
        // Ending toggles the panel rather than forcing a state, so the result depends on its
        // current visibility.
        togglePanel()
    }

    private val showPanelRunnable = Runnable { showPanel() }

    /**
     * This object is created with the fragment, so it already exists when setupPanel registers it.
     * Its undo-state callback keeps the panel's undo button in sync with the manager.
     */
    private val panelListener: AnnotationEventListener = object : DefaultCallback2() {
        override fun onUndoStateChanged(canUndo: Boolean) {
            panelView.setUndoEnabled(canUndo)
        }
    }

    private fun togglePanel() {
        // Cancelling a pending delayed show stops it from reopening the panel right after this
        // toggle hides it.
        handler.removeCallbacks(showPanelRunnable)
        if (panelView.view.visibility == View.VISIBLE) {
            hidePanel()
        } else {
            showPanel()
        }
    }
}
