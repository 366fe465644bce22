package taurus

import android.view.View

/**
 * 可设置点击监听
 */
interface ClickListenerSetter {

    /**
     * 设置点击监听
     */
    fun setOnClickListener(l: View.OnClickListener);
}
