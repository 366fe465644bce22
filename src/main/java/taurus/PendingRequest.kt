/*
 * Immutable record of one registered selection: app id, type, origin and callbacks.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.SelectType

class PendingRequest (val appId: String,val type: SelectType, val fromNative: Boolean, val callback: CallbackHolder?){
}
