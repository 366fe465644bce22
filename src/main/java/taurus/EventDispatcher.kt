/*
 * Routes named events to receivers gathered from extension contexts, and delivers each event
 * either right away on the calling thread or later on the main thread. registerReceivers builds a
 * one-time map from event name to registrations. dispatchEvent looks up that map, calls enabled
 * registrations directly and collects the rest into a PendingEvent. Pending events wait in a
 * lock-guarded list until a single main-looper message drains them. Receivers must be registered
 * before dispatch, or they are never found.
 */
package taurus

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class EventDispatcher private constructor() {
    /**
     * Filled once by registerReceivers. Each list keeps registration order, which is the order in
     * which receivers are called for that event.
     */
    private val receiversByEvent = HashMap<String, MutableList<ReceiverRegistration>>()
    private val pendingEvents = ArrayList<PendingEvent>()
    /**
     * Message code shared by dispatchEvent and the handler. Only messages with this code start a
     * drain; any other code goes to the default Handler behavior.
     */
    val messageWhat = 1
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == messageWhat) {
                drainPendingEvents()
            } else {
                super.handleMessage(msg)
            }
        }
    }

    fun registerReceivers(bundleContexts: Collection<ExtensionContext>) {
        // One-shot guard: once any subscription is recorded, later calls add nothing, even when
        // they bring new contexts.
        if (receiversByEvent.isNotEmpty()) {
            return
        }
        for (bundleContext in bundleContexts) {
            for (registration in bundleContext.subscriptionList) {
                val subscriptions = registration.names
                val receiver = registration.receiver
                // Registrations with no event names or no receiver are skipped entirely.
                if (!subscriptions.isNullOrEmpty() && receiver != null) {
                    val receiverRegistration =
                        ReceiverRegistration(bundleContext, registration.isEnabled, receiver)
                    for (subscription in subscriptions) {
                        var receivers = receiversByEvent[subscription]
                        if (receivers == null) {
                            receivers = ArrayList()
                            receiversByEvent[subscription] = receivers
                        }
                        // One ReceiverRegistration object is shared by all names of a
                        // subscription. This check stops that same object from being added twice
                        // when a name is repeated.
                        if (!receivers.contains(receiverRegistration)) {
                            receivers.add(receiverRegistration)
                        }
                    }
                }
            }
        }
    }

    fun dispatchEvent(event: String, bundle: Bundle?) {
        val registrations = receiversByEvent[event]
        if (registrations == null || registrations.isEmpty()) {
            return
        }
        // Collects only the deferred targets. If none remain after the loop, nothing is queued and
        // no message is sent.
        val pending = PendingEvent(event, bundle)
        // Enabled receivers get the event right away on the calling thread; the rest are queued for the main thread.
        for (registration in registrations) {
            if (registration.isEnabled) {
                DdLogUtils.logDebug("notify event sync " + event + " to " + registration.receiver.javaClass.canonicalName)
                registration.onEvent(event, bundle)
            } else {
                pending.targets.add(registration)
            }
        }
        if (pending.targets.isNotEmpty()) {
            // The list is shared with the main-thread drain, so every access takes its lock.
            synchronized(pendingEvents) {
                pendingEvents.add(pending)
            }
            // Coalesces wake-ups: if a drain message is already waiting, that same drain picks up
            // the newly queued event.
            if (!handler.hasMessages(messageWhat)) {
                handler.sendEmptyMessage(messageWhat)
            }
        }
    }

    private fun drainPendingEvents() {
        while (true) {
            // Takes a snapshot and clears the list under the lock, then delivers outside the lock.
            // Other threads can keep queueing while receivers run, and the loop repeats until a
            // snapshot finds the list empty.
            val pendingEvent = synchronized(pendingEvents) {
                if (pendingEvents.isEmpty()) return
                pendingEvents.toTypedArray().also {
                    pendingEvents.clear()
                }
            }
            for (event in pendingEvent) {
                val targets = event.targets
                for (registration in targets) {
                    // Deferred deliveries are checked against the context's isEventEnabled at
                    // drain time. A refused target is only logged and does not stop delivery to
                    // the others.
                    if (!registration.bundle.isEventEnabled(event.event)) {
                        ExtensionLogger.getLogger()
                            .warn("notify event " + event.event + " to " + registration.receiver.javaClass.canonicalName + " failed, no auth.")
                    } else {
                        ExtensionLogger.getLogger()
                            .info("notify event on main " + event.event + " to " + registration.receiver.javaClass.canonicalName)
                        registration.onEvent(event.event, event.extra)
                    }
                }
            }
        }
    }

    /**
     * Holds one event name, its optional Bundle, and the registrations that still need it on the
     * main thread.
     */
    private class PendingEvent(e: String, ext: Bundle?) {
        val event: String = e
        val extra: Bundle? = ext
        val targets = ArrayList<ReceiverRegistration>()
    }

    companion object {
        const val LOGIN_ACTION: String = "dingtalk.login"
        const val LOGOUT_ACTION: String = "dingtalk.logout"

        const val ENTER_FOREGROUND_ACTION: String = "dingtalk.enter.foreground"
        const val ENTER_BACKGROUND_ACTION: String = "dingtalk.enter.background"

        /**
         * Lazily created singleton. The synchronized mode makes concurrent first access create
         * only one dispatcher.
         */
        @JvmStatic
        val instance: EventDispatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EventDispatcher() }
    }
}
