/*
 * Holder for a request context: a weak view reference, container, data and extras, all null until
 * assigned.
 */
package taurus

import android.view.View
import java.lang.ref.WeakReference

class ViewHolderImpl: ApiRequestContext {
    override var viewRef: WeakReference<View>?=null
    override var container: ContextContainer?=null
    override var data: Any?=null
    override var extras: Map<String, Any?>?=null

    constructor();
    constructor(att: ContextContainer): this(){
        container = att;
    }
}
