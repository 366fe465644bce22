/*
 * Contract for reading and writing beauty parameters, tying each panel to the parameter it
 * controls, reporting whether skin beauty is on, and notifying listeners of value changes and of
 * the skin panel appearing.
 */
package taurus

import androidx.fragment.app.Fragment

/**
 * 美颜效果控制器
 */
interface BeautifyEffectController {

    /**
     * register beauty param to panel
     */
    fun registerPanelParam(panel: Fragment, param: BeautifyOption?)

    /**
     * 更新美颜参数值
     */
    fun updateBeautyParamValue(param: BeautifyOption, value: Any?, activeEffect: Boolean = true)

    /**
     * 获取美颜参数值
     */
    fun getBeautyParamValue(param: BeautifyOption): Any?

    /**
     * add beauty effect listener
     */
    fun addListener(listener: BeautifyEffectListener)

    /**
     * remove beauty effect listener
     */
    fun removeListener(listener: BeautifyEffectListener)

    /**
     * is skin effect enabled state
     */
    fun isSkinEnabled(): Boolean


    /**
     * Values arrive as fractions: the presenter divides slider progress by 100 before calling
     * onParamValueChanged.
     */
    interface BeautifyEffectListener {

        /**
         * beauty param value change
         */
        fun onParamValueChanged(param: BeautifyOption, newValue: Float)

        /**
         * on skin panel show
         */
        fun onSkinPanelShown()

    }

}
