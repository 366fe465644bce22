/*
 * Checks whether a package is installed and sends intents to a package, either directly or through
 * a chooser.
 */
package taurus

import android.content.Intent

interface ShareAppResolver {
    fun isPackageInstalled(packageName: String): Boolean
    fun shareToApp(packageName: String, intents: List<Intent>)
    fun shareToAppChooser(packageName: String, intents: List<Intent>)
}
