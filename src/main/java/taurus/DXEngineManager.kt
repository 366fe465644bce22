/*
 * Keeps one DinamicX engine per Android Context and routes four named DinamicX events from those
 * engines to handlers registered by key. getEngine builds and caches an engine the first time a
 * context asks for one, wiring CallJsFunctionListener, OpenLinkListener, SendOutDataListener and
 * ConfirmListener, each of which forwards to postEvent with its event name. postEvent looks up the
 * handler under the key taken from the runtime context and calls it if one is present.
 * destroyEngine tears down the context's engine and drops every handler whose key belongs to that
 * context; otherwise both stay in the maps.
 */
package taurus

import android.content.Context
import com.alibaba.lightapp.runtime.dinamicx.DXLogger
import com.taobao.android.dinamicx.DXEngineConfig
import com.taobao.android.dinamicx.DXRuntimeContext
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.expression.event.DXEvent
import java.util.concurrent.ConcurrentHashMap

object DXEngineManager {

    private const val TAG = "DXEngineManager"
    /**
     * Both maps are concurrent, so they may be read and changed from any thread, and entries stay
     * until destroyEngine or unregisterHandler removes them.
     */
    private val engines = ConcurrentHashMap<Context, DinamicXEngine>()
    private val eventHandlers = ConcurrentHashMap<EventKey, EventHandler2>()

    fun getEngine(context: Context): DinamicXEngine {
        var engine = engines[context]
        if (engine == null) {
            val config = DXEngineConfig.a_2("dd_mini_widget").c(false).b(2).a()
            engine = DinamicXEngine(config)
            engine.l()
            engine.n()
            engine.o()
            // Event listeners are attached before the engine is cached, so any engine returned
            // here already routes the four events.
            registerFunctions(engine)

            engines[context] = engine
        }
        return engine
    }

    private fun registerFunctions(engine: DinamicXEngine) {
        engine.a(EventNames.of("dtCallJsFunc"), CallJsFunctionListener())
        engine.a(EventNames.of("dtOpenLink"), OpenLinkListener())
        engine.a(EventNames.of("dtSendOutData"), SendOutDataListener())
        engine.a(EventNames.of("dtConfirm"), ConfirmListener())
    }

    /**
     * A null key is ignored, and registering again with an equal key replaces the earlier handler.
     */
    fun registerHandler(key: EventKey?, handler: EventHandler2) {
        if (key != null) {
            eventHandlers[key] = handler
        }
    }

    fun unregisterHandler(key: EventKey?) {
        if (key != null) {
            eventHandlers.remove(key)
        }
    }

    fun destroyEngine(context: Context) {
        TaurusLog2.logInfo(TAG, "destroyEngine = $context")

        val engine = engines[context]
        if (engine != null) {
            engine.q()
            engine.r()
            engines.remove(context)
        }

        try {
            // 清除event handler
            for (key in eventHandlers.keys) {
                if (key.context == context) {
                    unregisterHandler(key)
                }
            }

        } catch (e: Exception) {
            TaurusLog2.logErrorWithThrowable(TAG, "destroyEngine exception", e)
        }
    }

    private fun postEvent(eventName: String, event: DXEvent?, args: Array<Any>?, context: DXRuntimeContext) {
        val key = context.u<EventKey>()
        DXLogger.trace(TAG, this,
            "post dx event, event id =", event?.eventId, ", name =",
            eventName, ", args =", args?.let { java.util.Arrays.toString(args) })
        // Events whose key is null or has no registered handler are dropped after being traced.
        if (key != null && eventHandlers.containsKey(key)) {
            eventHandlers[key]?.handleEvent(eventName, event, args, context)
        }
    }

    interface EventHandler2 {
        fun handleEvent(eventName: String, event: DXEvent?, args: Array<Any>?, runtimeContext: DXRuntimeContext)
    }

    internal class CallJsFunctionListener: DXEventHandler() {
        override fun handleEvent(event: DXEvent, args: Array<Any>?, runtimeContext: DXRuntimeContext) {
            postEvent("dtCallJsFunc", event, args, runtimeContext)
        }
    }

    internal class OpenLinkListener: DXEventHandler() {
        override fun handleEvent(event: DXEvent, args: Array<Any>?, runtimeContext: DXRuntimeContext) {
            postEvent("dtOpenLink", event, args, runtimeContext)
        }
    }

    internal class SendOutDataListener: DXEventHandler() {
        override fun handleEvent(event: DXEvent, args: Array<Any>?, runtimeContext: DXRuntimeContext) {
            postEvent("dtSendOutData", event, args, runtimeContext)
        }
    }

    internal class ConfirmListener: DXEventHandler() {
        override fun handleEvent(event: DXEvent, args: Array<Any>?, runtimeContext: DXRuntimeContext) {
            postEvent("dtConfirm", event, args, runtimeContext)
        }
    }
}
