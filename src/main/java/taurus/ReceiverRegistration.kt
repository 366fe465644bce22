/*
 * Pairs a receiver with its extension context and enabled flag. onEvent forwards each call
 * straight to the wrapped receiver.
 */
package taurus

import android.os.Bundle
import com.alibaba.android.dingtalk.extension.event.EventReceiver

class ReceiverRegistration(
    val bundle: ExtensionContext,
    var isEnabled: Boolean,
    val receiver: EventReceiver,
) :
    EventReceiver {
    override fun onEvent(event: String, extra: Bundle?) {
        receiver.onEvent(event, extra)
    }
}
