/*
 * Function button with its own layout; after the base inflation, it pads the root view with the
 * shared horizontal, top and bottom dimensions.
 */
package taurus

import android.content.Context
import android.view.ViewGroup

open class AnnotationFunctionView2 : AnnotationFunctionView() {
    override fun getLayoutId() = R.layout.mzwa_view_annotation_function

    override fun inflate3(context: Context, parent: ViewGroup) {
        super.inflate3(context, parent)
        val h = Dimens.paddingHorizontal
        val v = Dimens.paddingTop
        rootView.setPadding(h, v, h, Dimens.paddingBottom)
    }
}
