/*
 * Exposes one extension's string values as a config entry whose keys are value names. Only
 * getString answers, from the values map, and every other typed getter returns null. The path is
 * the prototype chosen at injection, or null. The action is OVERRIDE by default and MERGE for
 * disabled extensions.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.config.ConfigAction

internal class ExtensionConfigEntry(
    private val defaultValue: String?,
    private val extension: Extension2,
    private var action: ConfigAction = ConfigAction.OVERRIDE
) : ConfigEntry() {

    override fun hasKey(slotName: String): Boolean {
        return extension.values.containsKey(slotName)
    }

    /**
     * Every key reports OVERRIDE, even one the extension lacks; hasKey is what tells them apart.
     */
    override fun getActionFor(name: String): ConfigAction? {
        return ConfigAction.OVERRIDE
    }

    override fun getName(): String {
        return extension.extensionId
    }

    override fun getPath(): String? {
        return defaultValue
    }

    override fun getAction(): ConfigAction? {
        return action
    }

    override fun getBoolean(slotName: String, conditionFunctionCommander: ConditionEvaluator): Boolean? {
        return null
    }

    override fun getStringList(slotName: String, conditionFunctionCommander: ConditionEvaluator): List<String>? {
        return null
    }

    override fun getBooleanList(key: String, conditionFunctionCommander: ConditionEvaluator): MutableList<Boolean>? {
        return null
    }

    override fun getDouble(key: String, conditionFunctionCommander: ConditionEvaluator): Double? {
        return null
    }

    override fun getDoubleList(key: String, conditionFunctionCommander: ConditionEvaluator): MutableList<Double>? {
        return null
    }

    override fun getInteger(key: String, conditionFunctionCommander: ConditionEvaluator): Int? {
        return null
    }

    override fun getIntegerList(key: String, conditionFunctionCommander: ConditionEvaluator): MutableList<Int>? {
        return null
    }

    override fun getLong(key: String, conditionFunctionCommander: ConditionEvaluator): Long? {
        return null
    }

    override fun getLongList(key: String, conditionFunctionCommander: ConditionEvaluator): MutableList<Long>? {
        return null
    }

    /**
     * Returns null for a name not in values; the evaluator is not consulted, so values hold
     * regardless of conditions.
     */
    override fun getString(slotName: String, conditionFunctionCommander: ConditionEvaluator): String? {
        return extension.values[slotName]
    }
}
