/*
 * Groups TaurusExtensionBinding objects by extension point id. Instances are built only through
 * Builder, because the constructor is private. Every single-item and list adder ends in
 * addBindings(String, List). A new id gets a copy of the given list, a known id has the bindings
 * appended, and duplicates are kept.
 */
package taurus;

import com.alibaba.taurus.extension.dynamic.model.TaurusExtensionBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtensionBindingRegistry {
    private final Map<String, List<TaurusExtensionBinding>> bindings;

    private ExtensionBindingRegistry() {
        bindings = new HashMap<>();
    }

    /**
     * Copies only the map; the lists inside are still the registry's own.
     */
    public Map<String, List<TaurusExtensionBinding>> getBindings() {
        return new HashMap<>(bindings);
    }

    public static class Builder {
        private final ExtensionBindingRegistry registry;

        public Builder() {
            registry = new ExtensionBindingRegistry();
        }

        public Builder addBinding(TaurusExtensionBinding binding) {
            List<TaurusExtensionBinding> list = new ArrayList<>();
            list.add(binding);
            return addBindings(list);
        }

        /**
         * Each binding is filed under its own getExtensionPointId, so one list can fill several
         * ids. An empty list adds nothing.
         */
        public Builder addBindings(List<TaurusExtensionBinding> bindings) {
            for (TaurusExtensionBinding binding : bindings) {
                addBinding(binding.getExtensionPointId(), binding);
            }
            return this;
        }

        public Builder addBinding(String extensionPointId, TaurusExtensionBinding binding) {
            List<TaurusExtensionBinding> list = new ArrayList<>();
            list.add(binding);
            return addBindings(extensionPointId, list);
        }

        public Builder addBindings(String extensionPointId, List<TaurusExtensionBinding> bindings) {
            if (registry.bindings.containsKey(extensionPointId)) {
                List<TaurusExtensionBinding> list = registry.bindings.get(extensionPointId);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.addAll(bindings);
            } else {
                registry.bindings.put(extensionPointId, new ArrayList<>(bindings));
            }
            return this;
        }

        /**
         * Returns the same instance on every call, so adders used after build still change it.
         */
        public ExtensionBindingRegistry build() {
            return registry;
        }
    }
}
