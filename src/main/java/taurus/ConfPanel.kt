package taurus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 会议面板接口定义
 */
interface ConfPanel : PanelBase {

    /**
     * 绑定Context、Fragment、FragmentManager，初始化panel
     */
    fun bindPanel(context: Context, fragment: Fragment?, parent: ViewGroup?, fragmentManager: FragmentManager?, session: IConfSession?)

    /**
     * 获取当前的view实体
     */
    fun getView(): View?

    /**
     * 显示面板
     */
    fun showPanel()

    /**
     * 隐藏面板
     */
    fun hidePanel()
}
