/*
 * Picks the incoming-call view-state implementation for a conference session and forwards every
 * ConfStateObserver call to it. Callers go through the static getViewState, which returns the
 * instance stored as an extra on the session. When no instance is stored, it returns a dynamic
 * proxy whose calls all return defaults, so callers never have to check for null. The stored
 * instance builds its real delegate lazily on first use.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.ClassroomExtensionUtils.isClassroomSession
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.Lazy

class TeleIncomingViewStateProxy : SessionExtra(), ConfStateObserver {
    companion object {
        private const val TAG = "TeleIncomingViewStateProxy"

        @JvmStatic
        fun of(session: IConfSession?): ConfStateObserver {
            // Looks up the extra of this class bound to the session. A null session or a missing
            // extra leads to the default-value proxy instead.
            var viewState: ConfStateObserver? = getExtra(session, TeleIncomingViewStateProxy::class.java) as TeleIncomingViewStateProxy?
            if (viewState == null) {
                // no state bound to the session: use a proxy that answers with default values
                viewState = Proxy
                        .newProxyInstance(
                                TeleIncomingViewStateProxy::class.java.classLoader,
                                arrayOf<Class<*>>(ConfStateObserver::class.java), DefaultValueHandler()) as ConfStateObserver
            }
            return viewState
        }

        internal class DefaultValueHandler : InvocationHandler {
            /**
             * Answers any interface call from its return type alone: false for boolean (boxed or
             * primitive), 0 for primitives and Number subclasses, and null for everything else.
             */
            override fun invoke(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
                val returnType = method?.returnType
                if (returnType == null) {
                    return null
                }
                if (returnType == Boolean::class.java || returnType == Boolean::class.javaPrimitiveType) {
                    return false
                }

                return if (returnType.isPrimitive || Number::class.java.isAssignableFrom(returnType)) {
                    0
                } else null

            }
        }
    }

    // created lazily, the implementation depends on the session type
    private val viewState: Lazy<ConfStateObserver?> = lazy {
        // Runs once, on the first call to getViewState(). The chosen delegate, including null when
        // there is no session yet, is then kept for the life of this object.
        val session = session
        when {
            // Non-classroom sessions get the float implementation. Classroom sessions fall through
            // to the base implementation.
            session != null && !isClassroomSession(session) -> {
                Logger6.info(TAG,"use float impl: ${session.confId} ${session.localUserId}")
                TeleFloatIncomingViewState(session) as ConfStateObserver
            }
            session != null -> {
                Logger6.info(TAG,"use base impl: ${session.confId} ${session.localUserId}")
                BaseIncomingViewState(session) as ConfStateObserver
            }
            else -> {
                Logger6.info(TAG,"use null impl")
                null
            }
        }
    }

    private fun getViewState(): ConfStateObserver? {
        return viewState.value
    }

    /**
     * With no delegate, dispatch and the listener calls do nothing.
     */
    override fun dispatch(state: Int) {
        getViewState()?.dispatch(state)
    }

    override fun addListener(listener: ConfStateObserver.StateListener) {
        getViewState()?.addListener(listener)
    }

    override fun removeListener(listener: ConfStateObserver.StateListener) {
        getViewState()?.removeListener(listener)
    }

    override fun isFloatEnabled(): Boolean {
        // Every query answers false when no delegate exists, matching the proxy's defaults.
        return getViewState()?.isFloatEnabled()?: false
    }

    override fun isInviteTimeout(): Boolean {
        return getViewState()?.isInviteTimeout()?: false
    }

    override fun isInState(state: Int): Boolean {
        return getViewState()?.isInState(state)?: false
    }

    override fun isInSlideState(state: Int): Boolean {
        return getViewState()?.isInSlideState(state)?: false
    }
}
