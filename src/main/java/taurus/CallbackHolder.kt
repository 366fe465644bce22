/*
 * Carries the reply channel of a pending selection, either a JsApiCallback for JS-origin requests
 * (JsApiCallback2) or a ResultCallback for native ones, with each factory filling just one of them.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.BaseDiskItem

class CallbackHolder{
    companion object {
        fun create(callback: JsApiCallback2?): CallbackHolder {
            return CallbackHolder().apply { this.callback = callback }
        }

        fun <T : BaseDiskItem> createList(callback: DiskNavigator.ResultCallback<MutableList<T>>?): CallbackHolder {
            return CallbackHolder().apply { listCallback = callback as DiskNavigator.ResultCallback<List<*>>? }
        }

    }

    var callback: JsApiCallback2? = null
        private set

    var listCallback: DiskNavigator.ResultCallback<List<*>>? = null
        private set
}
