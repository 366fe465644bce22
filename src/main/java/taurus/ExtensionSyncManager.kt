/*
 * Receives binding registries from extension sources and turns them into containers of slots that
 * hold extension objects, which are handed to the group manager under the name "taurus". start
 * registers the dynamic extension service and subscribes each source once. Sources then call
 * configure, which applies the bindings on a pool worker thread. Keys are split by
 * ExtensionIdHelper into container id and slot id.
 */
package taurus

import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.extension.dynamic.model.TaurusExtensionBinding

object ExtensionSyncManager : ExtensionInjector {
    /**
     * Guards start so that repeated calls return early, and volatile makes the write visible to
     * other threads.
     */
    @Volatile
    private var started = false

    private var sourceList: ExtensionSourceContainer = ExtensionSourceContainer()

    fun start() {
        if (started) {
            return
        }
        // The flag is set before registration, so any nested call to start during source
        // registration returns at once.
        started = true
        ServiceLocator2.register(
            DynamicExtensionService::class.java,
            DynamicExtensionServiceImpl()
        )
        val list = sourceList.extensionSources
        if (list != null) {
            val iterator = list.iterator()
            // Each source receives this object as its injector and may later call configure with
            // its bindings.
            while (iterator.hasNext()) {
                (iterator.next() as ExtensionSource).register(this)
            }
        }
    }

    override fun configure(model: ExtensionBindingRegistry) {
        // On a pool worker the bindings are applied inline. Otherwise they are queued, so callers
        // such as the main thread return without doing the work.
        if (ThreadPool.isWorkerThread()) {
            this.applyBindings(model)
        } else {
            ThreadPool.getInstance().execute(Runnable { this.applyBindings(model) })
        }
    }

    /**
     * Drops the slot named by the id, so "home$top" removes slot "top" from container "home".
     */
    fun refreshExtensionPoint(extensionPointId: String) {
        val manager = ExtensionGroupManager.getInstance()
        manager.removeSlot(
            ExtensionIdHelper.getExtensionPointBase(extensionPointId),
            ExtensionIdHelper.getExtensionPointSlot(extensionPointId)
        )
    }

    private fun applyBindings(model: ExtensionBindingRegistry) {
        val map = model.bindings
        val containers = ArrayList<Container>()
        // Each map key is a full extension point id. A null binding list is treated as empty,
        // which leaves that slot cleared.
        for ((key, value) in map) {
            val bindings = value ?: java.util.ArrayList<TaurusExtensionBinding>()
            val extensionPointBase = ExtensionIdHelper.getExtensionPointBase(key)
            val extensionPointSlot = ExtensionIdHelper.getExtensionPointSlot(key)
            // Looks in the batch being built first, so keys with the same base share one
            // container. It then reuses the manager's existing container and creates a new one
            // only if neither exists.
            var container = containers.firstOrNull { it.containerId == extensionPointBase }
                ?: ExtensionGroupManager.getInstance().getContainer(extensionPointBase)?.also {
                    containers.add(it)
                }
            if (container == null) {
                container = Container(extensionPointBase)
                containers.add(container)
            }
            // A missing slot is created and stored in the container so the extensions built below
            // have a place to go.
            val slot = container.slots[extensionPointSlot] ?: Slot2(extensionPointSlot, "").also {
                container.slots[extensionPointSlot] = it
            }
            // Bindings with no prototype key are dropped. The slot's list is then replaced rather
            // than appended to, so it ends up holding exactly this key's mappable bindings.
            val extensionList = ArrayList<Extension2>()
            for (binding in bindings) {
                val extensionObject = this.toExtensionObject(binding)
                if (extensionObject != null) {
                    extensionList.add(extensionObject)
                }
            }
            (slot.extensions as ArrayList<Extension2>).clear()
            (slot.extensions as ArrayList<Extension2>).addAll(extensionList)
        }
        // All touched containers are injected in one call, after every key has been processed.
        ExtensionGroupManager.getInstance().injectContainers("taurus", containers)
    }

    /**
     * Copies the binding's fields into the value map under fixed taurus_prototype_ keys, and
     * returns null when the type gives no prototype key.
     */
    private fun toExtensionObject(binding: TaurusExtensionBinding): Extension2? {
        val prototypeKey = ExtensionIdHelper.buildPrototypeKey(binding)
        if (prototypeKey.isNotEmpty()) {
            val extensionObject = Extension2(binding.extensionId, prototypeKey)
            extensionObject.values["taurus_prototype_code"] = binding.extensionCode
            extensionObject.values["taurus_prototype_extension_id"] = binding.extensionId
            extensionObject.values["taurus_prototype_extension_type"] = binding.extensionType
            extensionObject.values["taurus_prototype_payloads"] = binding.payloads
            extensionObject.values["taurus_prototype_constraints"] = binding.constraints
            extensionObject.values["taurus_prototype_launch_params"] = binding.launchParams
            return extensionObject
        }
        return null
    }
}
