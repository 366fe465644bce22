/*
 * Exposes the delegate as an extra attached to a session. fromSession returns the session's
 * OlkManagerWrapper only on devices that pass the ROM check, and null on all others. Each call
 * forwards to this wrapper's own delegate. The callback is wrapped, so the delegate always
 * receives a non-null object and a null caller callback simply drops the result.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.thirdparty.oppo.IOlkManager

class OlkManagerWrapper : SessionExtra(), IOlkManager {

    /**
     * Each wrapper owns one delegate, so the init attempt belongs to this wrapper while
     * authentication is shared across wrappers.
     */
    private val mOlkManager: IOlkManager = OlkManagerDelegate()

    override fun setAppNetworkState(value: Boolean, callback: IOlkManager.Callback?) {
        mOlkManager.setAppNetworkState(value, object : IOlkManager.Callback {
            override fun onResult(code: Int) {
                callback?.onResult(code)
            }
        })
    }

    override fun setAppComfortBandwidth(
        downstreamBandwidthKbps: Int,
        upstreamBandwidthKbps: Int,
        callback: IOlkManager.Callback?
    ) {
        mOlkManager.setAppComfortBandwidth(downstreamBandwidthKbps, upstreamBandwidthKbps, object : IOlkManager.Callback {
            override fun onResult(code: Int) {
                callback?.onResult(code)
            }
        })
    }

    override fun sendRealTimeEvent(event: IOlkManager.AppNetworkSceneEvent, callback: IOlkManager.Callback?) {
        mOlkManager.sendRealTimeEvent(event, object : IOlkManager.Callback {
            override fun onResult(code: Int) {
                callback?.onResult(code)
            }
        })
    }

    companion object {
        /**
         * Evaluated once, so the ROM check result is reused by every later fromSession call.
         */
        private val enabledLazy = lazy {
            RomUtils2.isOppo()
        }
        private fun isEnabled(): Boolean {
            return enabledLazy.value
        }
        fun getComponent(session: IConfSession?, clazz: Class<*>?): SessionExtra? {
            return SessionExtra.getExtra(session, clazz as Class<SessionExtra>?)
        }

        @JvmStatic
        fun fromSession(session: IConfSession?): OlkManagerWrapper? {
            return if (isEnabled()) {
                getComponent(session, OlkManagerWrapper::class.java) as OlkManagerWrapper?
            } else {
                null
            }
        }
    }
}
