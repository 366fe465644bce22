/*
 * Loads the main package script from the bundled asset "taurus-af-appx.js" and hands the text, or
 * "" on failure, to the callback exactly once.
 */
package taurus

/**
 * 默认的主包下载器。
 */
class AppxScriptDownloader : PluginDownloader {
    override fun download(callback: ValueCallback3<String>) {
        var result = ""
        try {
            result = TaurusEnvUtils.readAsset("taurus-af-appx.js")
        } catch (e: Exception) {
            e.printStackTrace()
            TaurusLog4.logError("TaurusRuntimeDownloader",
                    "ReadJSFile getPluginJs onException: " + e.message)
        }
        callback.onResult(result)
    }
}
