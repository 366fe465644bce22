/*
 * Exposes a Container as a config entry whose keys are slot ids. A slot answers only as a string
 * list of its extensions' ids, in list order, and reports the OVERRIDE action. Every other typed
 * getter returns null, and the entry itself has no action. Slots are read live from the container,
 * so slots added or removed later show up here.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.config.ConfigAction

internal class ContainerConfigEntry(private val container: Container) : ConfigEntry() {
    override fun hasKey(slotName: String): Boolean {
        return container.slots.containsKey(slotName)
    }

    /**
     * Returns OVERRIDE only for slots this container defines, and null for any other name.
     */
    override fun getActionFor(slotName: String): ConfigAction? {
        return if (container.slots.containsKey(slotName)) {
            ConfigAction.OVERRIDE
        } else null
    }

    override fun getName(): String {
        return container.containerId
    }

    override fun getPath(): String {
        return container.containerId
    }

    override fun getAction(): ConfigAction? {
        return null
    }

    /**
     * Example: a slot holding extensions e1 then e2 yields [e1, e2]; an unknown slot yields null,
     * and a slot with no extensions yields an empty list. The evaluator is not used.
     */
    override fun getStringList(slotName: String, conditionFunctionCommander: ConditionEvaluator): List<String>? {
        val slot = container.slots[slotName]
        if (slot == null) return null
        val list: MutableList<String> = ArrayList()
        for (ext in slot.extensions) {
            list.add(ext.extensionId)
        }
        return list
    }

    override fun getBoolean(slotName: String, conditionFunctionCommander: ConditionEvaluator): Boolean? {
        return null
    }

    override fun getBooleanList(key: String, conditionFunctionCommander: ConditionEvaluator): List<Boolean?>? {
        return null
    }

    override fun getDouble(key: String, conditionFunctionCommander: ConditionEvaluator): Double? {
        return null
    }

    override fun getDoubleList(key: String, conditionFunctionCommander: ConditionEvaluator): List<Double?>? {
        return null
    }

    override fun getInteger(key: String, conditionFunctionCommander: ConditionEvaluator): Int? {
        return null
    }

    override fun getIntegerList(key: String, conditionFunctionCommander: ConditionEvaluator): List<Int?>? {
        return null
    }

    override fun getLong(key: String, conditionFunctionCommander: ConditionEvaluator): Long? {
        return null
    }

    override fun getLongList(key: String, conditionFunctionCommander: ConditionEvaluator): List<Long?>? {
        return null
    }

    override fun getString(key: String, conditionFunctionCommander: ConditionEvaluator): String? {
        return null
    }

}
