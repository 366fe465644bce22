/*
 * Whether this Android version allows the fork-and-dump heap dump of ForkHeapDumper: the child
 * process needs the runtime of Android 5.0 (ART) or later.
 */
package taurus

import android.os.Build

object OomVersionSupport {

    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}
