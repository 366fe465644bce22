/*
 * Routes the runtime's trace messages to Logger at error level. build returns this instance.
 */
package taurus

import com.alibaba.lightapp.runtime.module.ModuleProxyBuilder
import com.alibaba.lightapp.runtime.module.plugin.runtime.TracePlugin

class TracePluginImpl : TracePlugin(), ModuleProxyBuilder {

    override fun build(): Any {
        return asPlugin()
    }

    /**
     * Prefixes the module name, so module "web" logs under "TaurusTracePlugin_web". trace uses the
     * module name as is.
     */
    override fun traceUni(module: String, tag: String, msg: String) {
        Logger.error("TaurusTracePlugin_$module", tag, msg)
    }

    override fun trace(module: String, tag: String, msg: String) {
        Logger.error(module, tag, msg)
    }

    fun asPlugin(): TracePlugin {
        return this
    }
}
