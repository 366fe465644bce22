/*
 * Holds small account-screen helpers: a localized password-rule hint read from remote config, a
 * horizontal shake animation for input feedback, and hiding of the soft keyboard.
 */
package taurus

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.account.kit.model.LanguageModel
import com.alibaba.taurus.config.ConfigService

object AccountUtils {

    private const val TAG = "AccountUtils"
    private const val PWD_RULES_KEY = "mozi_info_uc_pwd_rules"

    /**
     * Always returns text. It falls back to the local resource string when ConfigService is
     * missing, the config cannot be parsed, or no entry matches the current language.
     */
    fun getPasswordTips(): String {
        ServiceLocator2.getService(ConfigService::class.java)?.let {
            return try {
                // 依据当前语言过滤密码规则提示
                val tips = JSON.parseArray(it.getStringForKey("app_config", PWD_RULES_KEY, AppContext2.getApp().getString(R.string.account_input_password_with_rule)),
                        LanguageModel::class.java)
                // Throws if no current language model is set, and the catch then returns the
                // resource string.
                val currentModel = LanguageManager.currentModel!!
                tips.find() { model ->
                    model.code == currentModel.languageCode
                }?.text ?: AppContext2.getApp().getString(R.string.account_input_password_with_rule)
            } catch (e: Exception) {
                Logger7.error(TAG, "getPswTips failed!", e)
                AppContext2.getApp().getString(R.string.account_input_password_with_rule)
            }
        } ?: return AppContext2.getApp().getString(R.string.account_input_password_with_rule)
    }

    /**
     * Keyframes swing TRANSLATION_X between -dist and +dist, fast in the first 30% of cycleTime
     * and with wider gaps after, ending at 0. For example, dist 10 and cycleTime 500 reach -10 at
     * 50ms. The caller must start the returned animator.
     */
    fun createShakeAnimator(view: View, dist: Int, cycleTime: Long): ObjectAnimator {
        return ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -dist.toFloat()),
                Keyframe.ofFloat(0.2f, dist.toFloat()),
                Keyframe.ofFloat(0.3f, -dist.toFloat()),
                Keyframe.ofFloat(0.5f, dist.toFloat()),
                Keyframe.ofFloat(0.7f, -dist.toFloat()),
                Keyframe.ofFloat(0.9f, dist.toFloat()),
                Keyframe.ofFloat(1f, 0f))).setDuration(cycleTime)
    }

    fun hideSoftInput(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.apply {
            hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
