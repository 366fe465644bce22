/*
 * One-shot navigator tips seen from the home screen: getFlag is true while the tip named by the key
 * has not been shown yet, setFlag marks it shown. The flags are the per-user ones NavigatorInputTip
 * keeps.
 */
package taurus

object NavigatorTips {

    @JvmStatic
    fun getFlag(key: String): Boolean = NavigatorInputTip.readTipFlag(key)

    @JvmStatic
    fun setFlag(key: String) {
        NavigatorInputTip.writeTipFlag(key, false)
    }
}
