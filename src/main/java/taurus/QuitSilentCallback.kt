/*
 * Ends the quit flow started by onConfirmQuit. Both outcomes close the progress dialog and
 * re-enable the quit button. On success it opens the home page and finishes the settings activity.
 * On failure it logs the error and shows an error dialog, except for the code 101002, which is
 * only logged.
 */
package taurus

import com.alibaba.dingtalk.launcherbase.MainModuleInterface
import com.alibaba.wukong.Callback

class QuitSilentCallback( val plugin:QuitGroupMenuPlugin) : Callback<Void?> {
    override fun onProgress(result: Void?, progress: Int) {
    }

    override fun onSuccess(result: Void?) {
        plugin.stopQuitting()
        plugin.quitButton?.isEnabled = true
        MainModuleInterface.getInterfaceImpl().nav2HomePage(plugin.mPluginContext.activity, null)
        plugin.mPluginContext.activity.finish()
    }

    override fun onException(code: String?, reason: String?) {
        DtLog.log("IMConversationSettingMenuPlugin", arrayOf("quit silent conversation exception code=", code, ",reason=", reason))
        plugin.stopQuitting()
        plugin.quitButton?.isEnabled = true
        if ("101002" != code) {
            ActivityUtils.showErrorDialog(code, reason)
        }
    }
}
