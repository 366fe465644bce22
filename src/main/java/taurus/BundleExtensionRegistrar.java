/*
 * Copies the extensions declared by each bundle's meta initializer into the three maps passed to
 * configure, changing them in place. Each extension maps its class to its id and gets a plugin
 * definition if its id has none. That definition builds the class reflectively. Each extension
 * also gets an extension descriptor under its id. When it names a container, it adds a "$id"
 * reference to the container's slot list, creating the container descriptor if none is found.
 * Bundle and extension order therefore decide the order of references in container slots.
 */
package taurus;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.bundle.BundleInitializer;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将业务Bundle定义的扩展注册到Plugin配置中
 */
public class BundleExtensionRegistrar implements CSpaceApplication.Configurator {
    /**
     * Only used to fetch the meta initializers.
     */
    private Application application;

    public BundleExtensionRegistrar(Application application) {
        this.application = application;
    }

    @Override
    public void configure(final Map<Class<?>, String> classIds, final Map<String, PluginDefinition> pluginDefinitions, Map<String, RawConfig> configs) {
        final List<BundleInitializer> bundleMetaInitializer = BundleManager.getInstance().getMetaInitializers(application);
        for (BundleInitializer initializer : bundleMetaInitializer) {
            List<BundleInitializer.Extension> definedExtensions = initializer.getDefinedExtensions();
            // Bundles that declare no extensions return null here and are skipped.
            if (definedExtensions == null) {
                continue;
            }

            for (final BundleInitializer.Extension extension : definedExtensions) {
                // 创建plugin描述类
                classIds.put(extension.clazz, extension.id);
                // A definition already present under this id, from another bundle or from config,
                // is kept. The class-to-id entry above is still overwritten.
                if (!pluginDefinitions.containsKey(extension.id)) {
                    // Each create call builds a new instance through the no-arg constructor. Any
                    // failure, such as a missing public no-arg constructor, is printed and yields
                    // null instead of throwing.
                    ServiceFactory2<Object> serviceFactory = new ServiceFactory2<Object>() {
                        @Override
                        public Object create() {
                            try {
                                return extension.clazz.newInstance();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return null;
                            }
                        }
                    };

                    // Registered with NO_CACHE and a one-element array holding the declaring
                    // bundle's id. The false flag and the empty list are the same for every
                    // extension.
                    PluginDefinition pluginDefinition = new PluginDefinition(serviceFactory, extension.id, PluginCacheType.NO_CACHE,
                            new String[]{initializer.getBundleID()}, false, new ArrayList<>());
                    pluginDefinitions.put(extension.id, pluginDefinition);
                }
                // 创建raw config描述类
                RawConfig existingConfig = configs.get(extension.id);
                // An existing descriptor with slots is kept. A config that is not a descriptor, or
                // a descriptor with null slots, is replaced by a new descriptor built from the
                // extension id twice, with null slots.
                if (!(existingConfig instanceof ExtensionDescriptor) || ((ExtensionDescriptor) existingConfig).getSlots() == null) {
                    configs.put(extension.id, new ExtensionDescriptor(extension.id, extension.id, null));
                }
                // 自动添加服务到容器,进行容器描述类的创建
                if (!TextUtils.isEmpty(extension.containerId)) {
                    ExtensionDescriptor containerDescriptor = null;
                    // Linear scan matching each config's path against containerId, where the first
                    // match wins. The cast throws ClassCastException if the matching config is not
                    // an ExtensionDescriptor.
                    for (RawConfig rawConfig : configs.values()) {
                        if (TextUtils.equals(rawConfig.getPath(), extension.containerId)) {
                            containerDescriptor = (ExtensionDescriptor) rawConfig;
                            break;
                        }
                    }

                    if (containerDescriptor != null && containerDescriptor.getSlots() != null) {
                        HashMap<String, Object> slotConfig = containerDescriptor.getSlots();
                        // Normalizes the slot value to a list of references. If extension myExt is
                        // added to slot tabs holding "x", the slot becomes ["x", "$myExt"]. Null
                        // becomes ["$myExt"], and an existing list is appended in place.
                        // Registering the same extension twice therefore adds "$myExt" twice.
                        Object slotValue = slotConfig.get(extension.slotId);
                        if (slotValue == null) {
                            List<Object> list = new ArrayList<Object>();
                            list.add("$" + extension.id);
                            slotConfig.put(extension.slotId, list);
                        } else if (slotValue instanceof List) {
                            ((List) slotValue).add("$" + extension.id);
                        } else if (slotValue instanceof String) {
                            List<Object> list = new ArrayList<Object>();
                            list.add((String) slotValue);
                            list.add("$" + extension.id);
                            slotConfig.put(extension.slotId, list);
                        } else {
                            // Any slot value that is not null, a List or a String aborts the whole
                            // configure run.
                            throw new IllegalStateException("container open slot not support type: " + extension.id);
                        }
                    } else {
                        // Reached when no container matched or it had null slots. A fresh
                        // descriptor holding only this slot is stored under the containerId key,
                        // replacing whatever that key held.
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        List<Object> list = new ArrayList<Object>();
                        list.add("$" + extension.id);
                        hashMap.put(extension.slotId, list);
                        configs.put(extension.containerId, new ExtensionDescriptor(extension.containerId, extension.containerId, hashMap));
                    }
                }
            }
        }
    }
}
