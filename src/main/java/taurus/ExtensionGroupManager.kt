/*
 * Keeps one shared registry of extension containers injected by business bundles, turns each
 * container and extension into a config entry found by name, and tracks per-business on/off flags
 * for extension groups. injectContainers stores containers, builds their entries and fires
 * matching slot listeners; removeByBizType and clear drop them again. applyGroupStatus replaces
 * one business's group flags, persists all flags as a string and notifies group listeners only for
 * groups that changed. restoreGroupStatus reads that string back at start-up.
 */
package taurus

import com.alibaba.android.rimet.extension.dynamic.ExtensionGroups
import com.alibaba.dingtalk.dingtalkframework.api.config.ConfigAction
import java.util.concurrent.ConcurrentHashMap
import kotlin.LazyThreadSafetyMode

class ExtensionGroupManager {
    private val containers = ConcurrentHashMap<String, Container>()
    /**
     * Container entries keyed by containerId and extension entries keyed by extensionId share this
     * map, so equal ids overwrite each other.
     */
    private val configEntries = ConcurrentHashMap<String, ConfigEntry>()
    /**
     * Group flags per business; a group counts as enabled only while no business sets it to false.
     */
    private val groups = ExtensionGroups()
    private val containerListeners = ConcurrentHashMap<String, MutableList<FilteredListener>>()
    private val groupListeners = ConcurrentHashMap<String, MutableList<GroupListener>>()

    /**
     * Merges the persisted flags into memory instead of replacing them, then disables every group
     * that is now off. A parse failure is logged and leaves the flags untouched.
     */
    fun restoreGroupStatus() {
        val status = BundlePermissionStore.getStringValue(statusKey)
        if (status != null && status.isNotEmpty()) {
            try {
                val config = ExtensionGroups.from(status)
                if (config != null) {
                    groups.statusMap.putAll(config.statusMap)
                }
                disableFlatGroups()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                ExtensionLogger.logError(throwable, "dynamic extension init exception ")
            }
        }
    }

    fun registerEntry(name: String?, entry: ConfigEntry?) {
        if (name != null && entry != null) {
            configEntries.put(name, entry)
        }
    }

    fun getConfigEntry(name: String?): RawConfig? {
        if (name == null) {
            return null
        }
        return configEntries[name]
    }

    fun getContainer(name: String?): Container? {
        if (name.isNullOrEmpty()) {
            return null
        }
        try {
            return containers[name]
        } catch (ignore: Exception) {
        }
        return null
    }

    fun getSlot(containerName: String?, slotName: String?): Slot2? {
        if (slotName.isNullOrEmpty() || containerName.isNullOrEmpty()) return null
        try {
            containers[containerName]?.let { container ->
                return container.slots[slotName]
            }
        } catch (ignore: Exception) {
        }
        return null
    }

    fun getExtension(
        containerName: String?,
        slotName: String?,
        extensionName: String?
    ): Extension2? {
        // The first extension with a matching id wins; later duplicates in the same slot are never
        // returned.
        if (slotName.isNullOrEmpty() || containerName.isNullOrEmpty() || extensionName.isNullOrEmpty()) return null
        try {
            containers[containerName]?.let { container ->
                container.slots[slotName]?.let { slot ->
                    for (extension in slot.extensions) {
                        if (extension?.extensionId == extensionName) {
                            return extension
                        }
                    }
                }
            }
        } catch (ignore: Exception) {
        }
        return null
    }

    /**
     * There is no duplicate check here, so adding one listener twice fires it twice for each
     * match.
     */
    fun addContainerListener(containerId: String, filter: String?, listener: SlotListener) {
        synchronized(containerListeners) {
            var listeners = containerListeners[containerId]
            if (listeners == null) {
                listeners = mutableListOf()
                containerListeners[containerId] = listeners
            }
            listeners.add(FilteredListener(filter, listener))
        }
    }

    fun removeContainerListeners(containerId: String) {
        synchronized(containerListeners) {
            containerListeners.remove(containerId)
        }
    }

    /**
     * Drops only the first wrapper of this listener; breaking right after the removal stops
     * iteration over the list it just changed.
     */
    fun removeContainerListener(containerId: String, listener: SlotListener) {
        synchronized(containerListeners) {
            val listeners = containerListeners[containerId]
            if (listeners != null) {
                for (filteredListener in listeners) {
                    if (filteredListener.listener == listener) {
                        listeners.remove(filteredListener)
                        break
                    }
                }
            }
        }
    }

    /**
     * The copy lets callbacks fired from injectContainer run over a list that later additions and
     * removals do not touch; null if none are registered.
     */
    private fun copyListeners(containerId: String): List<FilteredListener>? {
        synchronized(containerListeners) {
            val listeners = containerListeners[containerId]
            return listeners?.let { ArrayList(it) }
        }
    }

    @Synchronized
    fun clear() {
        containers.clear()
        configEntries.clear()
    }

    /**
     * Removes containers and entries tagged with from; anything with a null bizType stays.
     */
    fun removeByBizType(from: String) {
        synchronized(this) {
            containers.values.removeAll { it.bizType == from }
            configEntries.values.removeAll { it.bizType == from }
        }
    }

    /**
     * The container's entry reads slots live, so it stops reporting this slot, while extension
     * entries built from the slot stay registered.
     */
    @Synchronized
    fun removeSlot(containerName: String, slotName: String) {
        val c = containers[containerName]
        c?.slots?.remove(slotName)
    }

    /**
     * Unlike container listeners, a listener that is already registered is not added again.
     */
    fun addGroupListener(group: String, listener: GroupListener) {
        synchronized(groupListeners) {
            var listeners = groupListeners[group]
            if (listeners == null) {
                listeners = mutableListOf()
                groupListeners[group] = listeners
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun removeGroupListener(group: String, listener: GroupListener) {
        synchronized(groupListeners) {
            val listeners = groupListeners[group]
            if (listeners != null) {
                for (groupListener in listeners) {
                    if (groupListener == listener) {
                        listeners.remove(groupListener)
                        break
                    }
                }
            }
        }
    }

    /**
     * Walks a copy, so a listener may remove itself from within its own callback.
     */
    private fun notifyGroupListeners(group: String, enabled: Boolean) {
        groupListeners[group]?.let { listeners ->
            for (listener in ArrayList(listeners)) {
                listener.onGroupChanged(group, enabled)
            }
        }
    }

    /**
     * Tags each container with from, registers it and its entries, then reports the comma-joined
     * ids once per non-empty batch, e.g. "a,b," for containers a and b.
     */
    @Synchronized
    fun injectContainers(from: String, containerList: Collection<Container>?) {
        if (containerList == null) return
        val report: MutableMap<String, String> = mutableMapOf()
        report["biz_type"] = from
        val names = StringBuilder()
        for (container in containerList) {
            container.bizType = from
            containers[container.containerId] = container
            injectContainer(from, container)
            ExtensionLogger.logInfo(from + " inject container " + container.containerId)
            names.append(container.containerId).append(",")
        }
        if (containerList.isNotEmpty()) {
            report["containers"] = names.toString()
            MonitorManager.instance.monitor?.reportPointWithArgs("dynamic_extensions", report)
        }
    }

    private fun injectContainer(from: String, container: Container?) {
        if (container == null) return
        val entry = ContainerConfigEntry(container)
        entry.bizType = from
        configEntries[container.containerId] = entry
        val listeners = copyListeners(container.containerId)
        for (slot in container.slots.values) {
            for (extension in slot.extensions) {
                if (extension.values.isEmpty()) continue
                val extensionEntry: ExtensionConfigEntry
                // The extension's own prototypeId wins over the slot's prototype as the entry
                // path.
                val path =
                    if (extension.prototypeId.isNullOrEmpty()) slot.prototype else extension.prototypeId
                // Enabled extensions override at that path; disabled ones get no path and the
                // MERGE action.
                if (extension.enabled) extensionEntry = ExtensionConfigEntry(
                    path, extension
                ) else extensionEntry = ExtensionConfigEntry(
                    null,
                    extension, ConfigAction.MERGE
                )
                extensionEntry.bizType = from
                configEntries[extension.extensionId] = extensionEntry
            }
            // Fired per slot only after that slot's extension entries are registered, so callbacks
            // can already look them up.
            if (listeners != null) {
                for (listener in listeners) {
                    listener.notifyIfMatches(slot.slotId)
                }
            }
        }
    }

    /**
     * resetGroupStatus swaps in the new map for this business and returns the old one. The union
     * of old and new names is walked, skipping groups whose flag for this business is unchanged.
     * Example: old {a:true, b:false}, new {a:false}: both a and b changed, and each is then judged
     * across all businesses by isGroupEnabled.
     */
    fun applyGroupStatus(bizType: String, groupMap: Map<String, Boolean>) {
        val lastGroups: Map<String, Boolean>? = groups.resetGroupStatus(bizType, groupMap)
        val groupNames: MutableSet<String> = LinkedHashSet()
        groupNames.addAll(groupMap.keys)
        lastGroups?.let { groupNames.addAll(it.keys) }
        val report: MutableMap<String, String> = mutableMapOf()
        val disabledGroups = StringBuilder()
        for (group in groupNames) {
            if (lastGroups?.get(group) == groupMap[group]) continue
            // An enabled group is unregistered from KeyValueStore2 and a disabled one has its
            // value removed there, before listeners hear of the change.
            if (isGroupEnabled(group)) {
                KeyValueStore2.getInstance().unregister(group)
                notifyGroupListeners(group, true)
                ExtensionLogger.logInfo("$bizType enable group $group")
            } else {
                disabledGroups.append(group).append(",")
                KeyValueStore2.getInstance().removeValue(group)
                notifyGroupListeners(group, false)
                ExtensionLogger.logInfo("$bizType disable group $group")
            }
        }
        // All businesses' flags are persisted on every call, even when nothing changed, so
        // restoreGroupStatus finds them on the next start.
        BundlePermissionStore.putStringValue(statusKey, ExtensionGroups.toString(groups))
        // Reported only for a non-empty new map; disable_groups ends with a comma.
        if (groupMap.isNotEmpty()) {
            report["biz_type"] = bizType
            report["disable_groups"] = disabledGroups.toString()
            val mon = MonitorManager.instance.monitor
            mon?.reportPointWithArgs("dynamic_groups", report)
        }
    }

    /**
     * Called only from restoreGroupStatus: each group known to any business that is off is cleared
     * and announced as disabled; enabled groups get no callback.
     */
    private fun disableFlatGroups() {
        //add all groups
        synchronized(groups) {
            val allGroups: MutableSet<String> = LinkedHashSet()
            for (biz in groups.statusMap.values) {
                allGroups.addAll(biz.groups.keys)
            }
            for (group in allGroups) {
                if (!isGroupEnabled(group)) {
                    KeyValueStore2.getInstance().removeValue(group)
                    notifyGroupListeners(group, false)
                    ExtensionLogger.logInfo("flat group: disable " + group)
                }
            }
        }
    }

    /**
     * Example: business x maps g to true and y maps g to false, so g is disabled; a group that no
     * business mentions is enabled.
     */
    private fun isGroupEnabled(group: String): Boolean {
        synchronized(groups) {
            for (biz in groups.statusMap.values) {
                if (biz.groups[group] == false) {
                    return false
                }
            }
            return true
        }
    }

    companion object {
        /**
         * Preference key of the persisted group flags.
         */
        var statusKey = "_key_extension_group_status"
            private set
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ExtensionGroupManager()
        }

        @get:JvmName("instance")
        val instance: ExtensionGroupManager
            get() = lazyInstance.value

        @JvmStatic
        fun getInstance(): ExtensionGroupManager = instance
    }
}
