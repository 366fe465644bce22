/*
 * Base for a panel button tied to one AnnotationFunction. bind inflates the subclass layout,
 * stores the function and finds the icon view. bind must run before setIconText or setIconColor,
 * because iconView and function are lateinit and throw until they are assigned.
 */
package taurus

import android.content.Context
import android.view.ViewGroup
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.dingtalk.mzwa.annotation.const_.AnnotationFunction

abstract class AnnotationFunctionView: BaseAnnotationView() {

    lateinit var iconView: IconFontTextView

    /**
     * @hidden
     * 画笔功能对应的bean
     */
    lateinit var function: AnnotationFunction

    /**
     * @hidden
     */
    open fun bind(context: Context, parent: ViewGroup, function: AnnotationFunction) {
        inflate3(context, parent)
        this.function = function
        iconView = rootView.findViewById(R.id.conf_annotation_function_icon)
    }

    /**
     * @hidden
     * 重置图标
     */
    fun setIconText(iconRes: String) {
        iconView.setText(iconRes)
    }

    /**
     * @hidden
     * 设置icon文字颜色
     */
    fun setIconColor(color: Int) {
        iconView.setTextColor(color)
    }
}
