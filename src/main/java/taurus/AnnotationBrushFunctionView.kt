/*
 * Brush function button: after the base bind inflates its layout, it finds a dot icon in that
 * layout so the panel can recolor it to show the active brush color.
 */
package taurus

import android.content.Context
import android.view.ViewGroup
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.dingtalk.mzwa.annotation.const_.AnnotationFunction

class AnnotationBrushFunctionView : AnnotationFunctionView2() {
    private lateinit var dotView: IconFontTextView

    override fun getLayoutId() = R.layout.mzwa_view_annotation_function_brush

    override fun bind(context: Context, parent: ViewGroup, function: AnnotationFunction) {
        super.bind(context, parent, function)
        dotView = rootView.findViewById(R.id.conf_annotation_function_brush_pen_dot)
        dotView.text = context.getString(R.string.TL_pen_point_24)
    }

    /**
     * Call this only after bind, because dotView is a lateinit that bind assigns.
     */
    fun setDotColor(color: Int) {
        dotView.setTextColor(color)
    }
}
