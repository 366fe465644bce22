/*
 * Supplies a plugin's JavaScript text. It asks the NativeBridgeCallbacks service, if one is
 * registered, for a path keyed by the plugin name, then loads the script from that path. Paths
 * under the asset root are read as bundled assets through TaurusEnvUtils.readAsset, and any other
 * path is read from the file system. A missing service, an empty path or an exception all produce
 * an empty string, and the callback is still invoked exactly once.
 */
package taurus

import java.io.File
import java.io.FileInputStream

/**
 * Description: read js from asset or file.
 */
class AssetJsPluginLoader : PluginJsProvider {

    private val assetRoot = "file:///android_asset/"

    override fun getPluginJs(pluginName: String, callback: ValueCallback3<String>) {
        // Starts empty, so the callback receives "" when no service is registered or the lookup
        // throws.
        var result = ""
        try {
            var path = ""
            val nativeBridgeCallback = ServiceLocator2.getService(
                    NativeBridgeCallbacks::class.java)
            if (null != nativeBridgeCallback) {
                // A null plugin name is looked up as "", and a null status becomes an empty path,
                // which readScript turns into "".
                path = nativeBridgeCallback.getStatus(pluginName ?: "") ?: ""
            }
            result = readScript(path)
        } catch (e: Exception) {
            e.printStackTrace()
            TaurusLog4.logError("ReadJSFile", "ReadJSFile getPluginJs onException: " + e.message)
        }
        // Sits outside the try, so it runs synchronously on the caller's thread even after an
        // exception.
        callback.onResult(result)
    }

    private fun readScript(path: String): String {
        if (path.isEmpty()) {
            return ""
        }
        if (path.startsWith(assetRoot)) {
            // replace removes every occurrence of the prefix, not only the leading one.
            return TaurusEnvUtils.readAsset(path.replace(assetRoot, ""))
        } else {
            val result = StringBuilder("")
            try {
                val packFile = File(path)
                val inputStream = FileInputStream(packFile)
                var len: Int
                val buffSize = 1024
                val buff = ByteArray(buffSize)
                len = inputStream.read(buff)
                // Appends chunk by chunk until read returns -1 at end of stream.
                while (len > 0) {
                    result.append(String(buff, 0, len, Charsets.UTF_8))
                    len = inputStream.read(buff)
                }
                inputStream.close()

            } catch (e: Exception) {
                // File errors are printed and swallowed, so any text read before the error is
                // still returned.
                e.printStackTrace()
            }
            return result.toString()
        }
    }

}
