/*
 * Abstract ConfigChangeListener whose subclasses must implement onKeyChanged, which carries only
 * module and key. The inherited onChanged does nothing in release mode.
 */
package taurus

import com.alibaba.doraemon.Doraemon

/**
 * 已废弃：非 release 模式下回调 onChanged 会直接抛出异常
 */
abstract class DeprecatedConfigListener : ConfigChangeListener {
    override fun onChanged(module: String, key: String, value: String) {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            throw RuntimeException("this method is Deprecated")
        }
    }

    abstract fun onKeyChanged(module: String, key: String)
}
