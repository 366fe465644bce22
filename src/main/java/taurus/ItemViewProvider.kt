package taurus

import android.view.View

/**
 * 直接提供一个 View 显示到页面上
 */
interface ItemViewProvider {

    /**
     * 获取 ItemView
     */
    fun getItemView(): View?
}
