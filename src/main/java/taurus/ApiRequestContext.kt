/*
 * What an ability call knows of where it was made: the calling view (held weakly), the container
 * it runs in, the caller's data and any extras. ViewHolderImpl is the plain holder of them.
 */
package taurus

import android.view.View
import java.lang.ref.WeakReference

interface ApiRequestContext {
    var viewRef: WeakReference<View>?
    var container: ContextContainer?
    var data: Any?
    var extras: Map<String, Any?>?
}
