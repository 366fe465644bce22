/*
 * Builds the annotation toolbar and its brush panel in code: inflate3 fills three constraint
 * containers, each with a packed horizontal row of color swatches, brush-size previews or function
 * buttons. Every click comes back through this class as the one shared OnClickListener. The click
 * handler keeps exactly one size and one color selected, repaints the size previews and the brush
 * dot with the chosen color, and reports changes to the PanelListener. All public setters need
 * inflate3 to have run first, because the views they touch are lateinit.
 */
package taurus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.alibaba.dingtalk.mzwa.annotation.const_.AnnotationFunction
import com.alibaba.dingtalk.mzwa.annotation.view.AnnotationBrushColorView
import com.alibaba.dingtalk.mzwa.annotation.view.AnnotationBrushSizeView

class AnnotationPanelView : BaseAnnotationView(), View.OnClickListener {
    companion object {
        private const val TAG = "AnnotationPanelView"

        private fun log(message: String) {
            TraceUtil.log(TAG, message)
        }

        /**
         * Each entry pairs by index with brushIconSizes, so the two lists must have the same
         * length. The entry goes to the size preview converted from dp, while the icon size is
         * passed unconverted.
         */
        private val brushSizes = listOf(6, 10, 12, 16)
        private val brushIconSizes = listOf(4, 6, 8, 12)
        /**
         * The first color is the default: size previews and the brush dot start with it, its
         * swatch starts selected, and selectRandomBrushColor never picks it.
         */
        private val brushColors = listOf(
            R.color.conf_annotation_red, R.color.conf_annotation_orange, R.color.conf_annotation_yellow,
            R.color.conf_annotation_green, R.color.conf_annotation_light_blue, R.color.conf_annotation_dark_blue,
            R.color.conf_annotation_purple, R.color.conf_annotation_black)
        /**
         * This order is the left-to-right order of the buttons. Brush and Undo entries are
         * required, because brushView and undoView are assigned only for them and are used later
         * without a check.
         */
        private val functions = listOf(
                FunctionData(
                        R.string.TL_annotate_24, R.string.dt_conf_annotation_function_brush, AnnotationFunction.Brush),
                FunctionData(R.string.TL_undo_24, R.string.dt_conf_annotation_function_undo, AnnotationFunction.Undo),
                FunctionData(
                        R.string.TL_delete_fill_24, R.string.dt_conf_annotation_function_clear, AnnotationFunction.Clear),
                FunctionData(
                        R.string.TL_download_24, R.string.dt_conf_annotation_function_save, AnnotationFunction.Save),
                FunctionData(
                        R.string.TL_dismiss_circle_24, R.string.dt_conf_annotation_function_close, AnnotationFunction.Close))
    }

    override fun getLayoutId() = R.layout.mzwa_layout_annotation_panel

    /**
     * icon and name are string resource ids; only icon is read here, as the button's icon-font
     * text.
     */
    data class FunctionData(val icon: Int, val name: Int, val function: AnnotationFunction)

    private val brushSizeViews = mutableListOf<AnnotationBrushSizeView>()
    private val brushColorViews = mutableListOf<AnnotationBrushColorView>()

    /**
     * Once inflate3 has run, these always point at elements of brushSizeViews and brushColorViews;
     * the first of each starts selected.
     */
    private lateinit var selectedBrushSize: AnnotationBrushSizeView
    private lateinit var selectedBrushColor: AnnotationBrushColorView

    private lateinit var brushView: AnnotationBrushFunctionView
    private lateinit var undoView: AnnotationFunctionView2
    private lateinit var brushPanel: LinearLayout

    interface PanelListener {
        fun onFunctionSelected(function: AnnotationFunction)
        fun onBrushSizeChanged(size: Int)
        fun onBrushColorChanged(color: Int)
    }

    /**
     * Optional; when it is null, clicks still update selection and colors but nothing is reported.
     */
    private var listener: PanelListener? = null

    private lateinit var context: Context

    /**
     * context is stored before the layout helpers because they all read it. Function buttons come
     * last, because their final step colors the brush dot that applyBrushColor later relies on.
     */
    override fun inflate3(context: Context, parent: ViewGroup) {
        super.inflate3(context, parent)
        this.context = context
        brushPanel = rootView.findViewById(R.id.conf_annotation_brush_panel)
        layoutBrushColors(rootView.findViewById(R.id.conf_annotation_panel_color_container))
        layoutBrushSizes(rootView.findViewById(R.id.conf_annotation_pen_size_container))
        layoutFunctionButtons(rootView.findViewById(R.id.conf_annotation_panel_button_container))
    }

    /**
     * Creates one 28dp preview per brushSizes entry, chains them with 20dp gaps and selects the
     * first. For index 1, the preview gets icon size 6 and a brush size of 10dp converted to
     * pixels.
     */
    private fun layoutBrushSizes(layout: ConstraintLayout) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        val ids = IntArray(brushSizes.size)
        for ((i, brushSize) in brushSizes.withIndex()) {
            val iconSize = brushIconSizes[i]
            val id = ViewCompat.generateViewId()
            ids[i] = id
            val view = AnnotationBrushSizeView(context)
            view.id = id
            view.setBrushDimensions(iconSize, DensityUtil.dp(view.context, brushSize.toFloat()))
            view.setColor(ContextCompat.getColor(view.context, brushColors[0]))
            view.setOnClickListener(this)
            // Fixed width and height, with top and bottom pinned to the parent, center each
            // preview vertically.
            constrainSquare(constraintSet, id, DensityUtil.dp(context, 28f))
            layout.addView(view)
            brushSizeViews.add(view)
        }
        val margin = DensityUtil.dp(context, 20f)
        createChain(constraintSet, brushSizeViews, ids, margin)
        constraintSet.applyTo(layout)
        selectedBrushSize = brushSizeViews.first()
        selectedBrushSize.isSelected = true
    }

    /**
     * Creates one 28dp swatch per brushColors entry with 8dp gaps. Each swatch holds the resolved
     * color value, which setSelectedBrushColor and getBrushColor later use.
     */
    private fun layoutBrushColors(layout: ConstraintLayout) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        val size = DensityUtil.dp(context, 28f)
        val ids = IntArray(brushColors.size)
        for ((i, colorRes) in brushColors.withIndex()) {
            val id = ViewCompat.generateViewId()
            ids[i] = id
            val view = AnnotationBrushColorView(context)
            view.id = id
            view.color = ContextCompat.getColor(view.context, colorRes)
            view.setOnClickListener(this)
            constrainSquare(constraintSet, id, size)
            layout.addView(view)
            brushColorViews.add(view)
        }
        val margin = DensityUtil.dp(context, 8f)
        createChain(constraintSet, brushColorViews, ids, margin)
        constraintSet.applyTo(layout)
        selectedBrushColor = brushColorViews.first()
        selectedBrushColor.isSelected = true
    }

    /**
     * Builds one button per functions entry. Each button carries its AnnotationFunction as the
     * view tag, which lets onClick tell buttons apart from swatches and previews.
     */
    private fun layoutFunctionButtons(layout: ConstraintLayout) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        val buttonViews = mutableListOf<View>()
        val size = DensityUtil.dp(context, 40f)
        val padding = DensityUtil.dp(context, 8f)
        val ids = IntArray(functions.size)
        for ((i, fd) in functions.withIndex()) {
            val function = fd.function
            val id = ViewCompat.generateViewId()
            ids[i] = id
            // Only the Brush button gets the subclass with a colored dot.
            val functionView = if (function == AnnotationFunction.Brush) {
                brushView = AnnotationBrushFunctionView()
                brushView
            } else {
                AnnotationFunctionView2()
            }
            if (function == AnnotationFunction.Undo) {
                undoView = functionView
            }
            functionView.bind(context, layout, function)
            functionView.view.id = id
            val iconText = context.getString(functions[i].icon)
            functionView.setIconText(iconText)
            functionView.setIconColor(ContextCompat.getColor(context, R.color.ui_common_white1_color))
            val view = functionView.view
            view.setTag(function)
            view.setOnClickListener(this)
            view.id = id
            view.setPadding(padding, padding, padding, padding)
            // Buttons use wrap-content squares, so their size comes from their own content plus
            // the 8dp padding.
            constrainSquare(constraintSet, id, ViewGroup.LayoutParams.WRAP_CONTENT)
            layout.addView(view)
            buttonViews.add(view)
        }
        // The gap is 40dp minus both paddings: 40 - 2 * 8 = 24dp, in pixels for the current
        // density.
        val margin = size - padding * 2
        createChain(constraintSet, buttonViews, ids, margin)
        constraintSet.applyTo(layout)
        // Runs after the loop so brushView is already set, and starts the dot in the default color
        // to match the first swatch.
        brushView.setDotColor(ContextCompat.getColor(context, brushColors[0]))
    }

    private fun constrainSquare(constraintSet: ConstraintSet, id: Int, size: Int) {
        constraintSet.constrainWidth(id, size)
        constraintSet.constrainHeight(id, size)
        constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
    }

    /**
     * Links each view's end to the next view's start and back, adds the margin on the end of every
     * view but the last, then anchors both ends to the parent and packs the chain. views must not
     * be empty, since first() and last() throw on an empty list, and ids must list the same views
     * in the same order.
     */
    private fun createChain(constraintSet: ConstraintSet, views: List<View>, ids: IntArray, margin: Int) {
        for (view in views) {
            val id = view.id
            // The last view has no successor, so it is skipped here and pinned to the parent end
            // below.
            val nextView = views.getOrNull(views.indexOf(view) + 1) ?: continue
            val nextId = nextView.id
            constraintSet.connect(id, ConstraintSet.END, nextId, ConstraintSet.START)
            constraintSet.connect(nextId, ConstraintSet.START, id, ConstraintSet.END)
            if (margin > 0) constraintSet.setMargin(id, ConstraintSet.END, margin)
        }
        constraintSet.connect(views.first().id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(views.last().id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.createHorizontalChain(
                ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
                ids, null, ConstraintSet.CHAIN_PACKED)
    }

    fun setListener(listener: PanelListener?) {
        this.listener = listener
    }

    /**
     * Matches by exact color value and selects without notifying the listener; an unknown color
     * only logs and leaves the selection unchanged.
     */
    fun setSelectedBrushColor(color: Int) {
        for (view in brushColorViews) {
            if (view.color == color) {
                applyBrushColor(view)
                return
            }
        }
        log("setSelectedBrushColor color view not found")
    }

    /**
     * Selects a random brush color other than the first one.
     */
    fun selectRandomBrushColor() {
        // Picks from the other seven swatches, possibly the one already selected, and also does
        // not notify the listener.
        applyBrushColor(brushColorViews.drop(1).random())
    }

    val brushColor get() = selectedBrushColor.color

    val brushSize get() = selectedBrushSize.brushSize

    override fun onClick(view: View?) {
        if (view == null) return
        // Clicking a view that is already selected is ignored, so the listener hears only about
        // real changes; the same check applies to function buttons.
        if (view.isSelected) return
        if (view is AnnotationBrushSizeView) {
            selectBrushSize(view)
        } else if (view is AnnotationBrushColorView) {
            onBrushColorClicked(view)
        } else {
            val function = view.tag
            if (function is AnnotationFunction) {
                listener?.onFunctionSelected(function)
            }
        }
    }

    /**
     * newSize is never the current size here, because onClick drops selected views; deselecting
     * first then keeps exactly one preview selected.
     */
    private fun selectBrushSize(newSize: AnnotationBrushSizeView) {
        selectedBrushSize.isSelected = false
        newSize.isSelected = true
        selectedBrushSize = newSize
        listener?.onBrushSizeChanged(newSize.brushSize)
    }

    /**
     * @return the applied color
     */
    private fun applyBrushColor(colorView: AnnotationBrushColorView): Int {
        // Keeps exactly one swatch selected and pushes the color to every size preview and to the
        // brush dot, so they always show the active color.
        selectedBrushColor.isSelected = false
        colorView.isSelected = true
        selectedBrushColor = colorView
        val color = colorView.color
        for (sizeView in brushSizeViews) {
            sizeView.setColor(color)
        }
        brushView.setDotColor(color)
        return color
    }

    private fun onBrushColorClicked(view: AnnotationBrushColorView) {
        // Only click-driven color changes reach onBrushColorChanged.
        val color = applyBrushColor(view)
        listener?.onBrushColorChanged(color)
    }

    /**
     * Disabling stops clicks on the Undo button and dims its icon to the second white color.
     */
    fun setUndoEnabled(enabled: Boolean) {
        undoView.view.isEnabled = enabled
        val color = if (enabled) R.color.ui_common_white1_color else R.color.ui_common_white2_color
        undoView.setIconColor(ContextCompat.getColor(context, color))
    }

    /**
     * Does nothing when the panel is already hidden; otherwise it hides the panel and resets the
     * Brush icon to white.
     */
    fun hidePanel() {
        if (brushPanel.visibility == View.VISIBLE) {
            brushPanel.visibility = View.GONE
            brushView.setIconColor(ContextCompat.getColor(context, R.color.ui_common_white1_color))
        }
    }

    /**
     * The Brush icon uses the theme primary color while the panel is open and white while it is
     * closed, so the icon shows the panel's state.
     */
    fun togglePanel() {
        if (brushPanel.visibility == View.VISIBLE) {
            brushPanel.visibility = View.GONE
            brushView.setIconColor(ContextCompat.getColor(context, R.color.ui_common_white1_color))
        } else {
            brushPanel.visibility = View.VISIBLE
            brushView.setIconColor(ContextCompat.getColor(context, R.color.ui_theme_primary1_color))
        }
    }
}
