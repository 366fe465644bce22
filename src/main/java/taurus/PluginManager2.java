/*
 * Resolves plugin implementations for a requested interface from a table of plugin definitions,
 * using configuration records from ConfigManager3 to choose which definition applies. A lookup
 * starts at getService or getValue, which turn the class into a plugin name through the classNames
 * map or the RegisterPlugin annotation. resolvePlugin then picks a definition, runs
 * checkRequirements on it and builds the object through instantiatePlugin. checkRequirements
 * rejects definitions whose tags are disabled, that a registered ConfigFilter refuses, or whose
 * required dependencies fail isPluginAvailable, which repeats resolvePlugin's choice without
 * creating anything. Cached instances and the class-name map are guarded by this object's lock,
 * and the disabled set by its own.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginManager2 extends KeyValueStore2 {
    /**
     * Upper bound on nested requirement checks within one counter; reaching it throws in
     * debuggable builds and otherwise reports the definition as unavailable.
     */
    private static final int MAX_DEPTH = 16;

    /**
     * Set by every constructor call, so getInstance7 returns the most recently built manager, or
     * null before the first one; volatile makes the assignment visible to other threads.
     */
    private static volatile PluginManager2 instance;
    /**
     * Tag names added by removeValue; any definition carrying one of them fails checkRequirements
     * until unregister removes the name again.
     */
    private final Set<String> disabledNames;
    /**
     * Objects of CACHE-type definitions, keyed by definition name plus ':' plus the lookup key, so
     * one definition may hold one instance per key; read and written only inside
     * synchronized(this).
     */
    private final Map<String, Object> cachedInstances;
    /**
     * Kept by reference from the constructor, so the entries findPluginName adds from annotations
     * also appear in the caller's map.
     */
    private final Map<Class<?>, String> classNames;
    private final Map<String, PluginDefinition> pluginEntries;
    /**
     * ConfigFilter objects consulted in registration order by checkRequirements.
     */
    private final CopyOnWriteArrayList<ConfigFilter> listeners = new CopyOnWriteArrayList<>();

    public static PluginManager2 getInstance7() {
        return instance;
    }

    public PluginManager2(Map<Class<?>, String> classNames, Map<String, PluginDefinition> pluginEntries) {
        // Each new manager replaces the one getInstance7 returns; a null pluginEntries makes every
        // later lookup return null or false.
        instance = this;

        this.classNames = classNames;
        this.pluginEntries = pluginEntries;
        cachedInstances = new HashMap<>();
        disabledNames = new HashSet<>();
    }

    @Override
    public <T> T getService(Class<T> pluginClass) {
        // With a null key, resolvePlugin skips the configured-key branch and goes straight to the
        // default path keyed by the plugin name.
        return resolvePlugin(null, findPluginName(pluginClass), pluginClass, true);
    }

    @Override
    public void addFilter(ConfigFilter configFilter1) {
        // Null is ignored and duplicates are rejected through equals, so a filter is consulted at
        // most once per check.
        if (configFilter1 == null) {
            return;
        }

        listeners.addIfAbsent(configFilter1);
    }

    @Override
    public void removeFilter(ConfigFilter configFilter1) {
        if (configFilter1 != null) {
            listeners.remove(configFilter1);
        }
    }

    @Override
    public <T> T getValue(String key, Class<T> pluginClass, boolean useDefaultMapping) {
        // Like getService, but with an explicit configuration key; with useDefaultMapping false, a
        // missing key or a key without a config yields null instead of falling back to the plugin
        // name.
        return resolvePlugin(key, findPluginName(pluginClass), pluginClass, useDefaultMapping);
    }

    /**
     * Synchronized because it may write to classNames. Example: a class annotated with value "x"
     * maps to "x" and is stored, so later calls skip reflection; an unannotated class or an empty
     * value returns null and is not stored, so the annotation is read again next time.
     */
    private synchronized String findPluginName(Class<?> pluginClass) {
        if (pluginClass == null) {
            return null;
        }

        if (classNames.containsKey(pluginClass)) {
            return classNames.get(pluginClass);
        }
        RegisterPlugin registerPlugin = pluginClass.getAnnotation(RegisterPlugin.class);
        String key = null;
        if (registerPlugin != null) {
            key = registerPlugin.value();
        }
        if (!TextUtils.isEmpty(key)) {
            classNames.put(pluginClass, key);
            return key;
        }
        return null;
    }

    @Override
    public boolean isRegistered(Object type) {
        // Null counts as registered, a SlotProvider counts only when its isEmpty reports true, and
        // any other object counts as not registered.
        if (type == null) {
            return true;
        } else if (type instanceof SlotProvider) {
            return ((SlotProvider) type).isEmpty();
        } else {
            return false;
        }
    }

    /**
     * Tells whether a definition may be used with a given configuration, checking in order: depth
     * guard, disabled tags, filters, then dependencies, so a nested availability check runs only
     * after the cheaper tests have passed.
     */
    private boolean checkRequirements(PluginDefinition def, RawConfig config, AtomicInteger recursionCount) {
        // A null counter is treated like an exceeded depth.
        if (recursionCount == null || recursionCount.get() >= MAX_DEPTH) {
            if (CSpaceContext.getInstance().isDebuggable()) {
                throw new RuntimeException("required slots check too deep.");
            } else {
                return false;
            }
        }
        // The counter is incremented here and restored in the finally block on every return path,
        // including the early false returns.
        try {
            recursionCount.getAndIncrement();
            if (def == null) {
                return false;
            }

            if (!isNotDisabled(def.tags)) {
                return false;
            }

            // Every non-null filter must accept the definition's tags against this config, and the
            // first refusal rejects; filters are skipped entirely when config is null.
            if (config != null && listeners.size() > 0) {
                for (ConfigFilter listener : listeners) {
                    if (listener != null) {
                        boolean isMatched = listener.matches(def.tags, config);
                        if (!isMatched) {
                            return false;
                        }
                    }
                }
            }

            // No dependencies means the definition passes once its tags and filters have.
            if (def.dependencies == null || def.dependencies.isEmpty()) {
                return true;
            }
            for (PluginDependency dependency : def.dependencies) {
                // Dependencies without a key are ignored.
                if (dependency == null || TextUtils.isEmpty(dependency.key)) {
                    continue;
                }
                // requiredSpecificImpl makes exclusive definitions unacceptable in
                // isPluginAvailable, and useDefaultImpl allows falling back to the dependency's
                // plugin name; without options both stay false.
                boolean requiredSpecificImpl = false;
                boolean useDefaultImpl = false;
                if (dependency.options != null) {
                    requiredSpecificImpl = dependency.options.requiredSpecificImpl();
                    useDefaultImpl = dependency.options.useDefaultImpl();
                }
                // When the config names this dependency, its string value is passed through
                // ConfigResolver.resolve and used as the lookup key; a present dependency that is
                // not required is accepted without any check.
                if (config != null && config.hasKey(dependency.key)) {
                    if (dependency.required) {
                        boolean isReady = isPluginAvailable(ConfigResolver.resolve(config.getString(dependency.key, null)), dependency.pluginName, requiredSpecificImpl, useDefaultImpl, recursionCount);
                        if (!isReady) {
                            return false;
                        }
                    }
                } else {
                    // When the config lacks the key, a required dependency is checked by plugin
                    // name alone, and a non-required one makes the whole definition fail.
                    if (dependency.required) {
                        boolean isReady = isPluginAvailable(null, dependency.pluginName, requiredSpecificImpl, useDefaultImpl, recursionCount);
                        if (!isReady) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
            return true;
        } finally {
            recursionCount.getAndDecrement();
        }
    }

    /**
     * Answers whether resolvePlugin with the same key and name would find a usable definition,
     * without creating it. Each candidate must exist, must not be exclusive when
     * requiredSpecificImpl is set, and must pass checkRequirements with the passed counter, or a
     * fresh one when it is null. Example: key "k" whose config path is "p": definition "p" is
     * tried first; if it fails and useDefaultImpl is set, the definition under pluginName is tried
     * against the same config.
     */
    public boolean isPluginAvailable(String key, String pluginName, boolean requiredSpecificImpl, boolean useDefaultImpl, AtomicInteger recursionCount) {
        if (pluginEntries == null) {
            return false;
        }
        if (recursionCount == null) {
            recursionCount = new AtomicInteger(0);
        }
        boolean result;
        if (!TextUtils.isEmpty(key)) {
            RawConfig config = ConfigManager3.getInstance().getConfig(key);
            if (config != null) {
                String realPluginName1 = config.getPath();
                if (!TextUtils.isEmpty(realPluginName1)) {
                    PluginDefinition pluginDefinition = pluginEntries.get(realPluginName1);
                    result = pluginDefinition != null && (!requiredSpecificImpl || !pluginDefinition.exclusive) && checkRequirements(pluginDefinition, config, recursionCount);
                    if (result) {
                        return true;
                    }
                    if (useDefaultImpl) {
                        PluginDefinition pluginDefinition2 = pluginEntries.get(pluginName);
                        if (pluginDefinition2 != null && (!requiredSpecificImpl || !pluginDefinition2.exclusive)) {
                            return checkRequirements(pluginDefinition2, config, recursionCount);
                        }
                    }
                    return false;
                } else {
                    // A config with an empty path falls back to pluginName directly, whatever
                    // useDefaultImpl says.
                    if (TextUtils.isEmpty(pluginName)) {
                        return false;
                    }
                    PluginDefinition pluginDefinition3 = pluginEntries.get(pluginName);
                    return pluginDefinition3 != null && (!requiredSpecificImpl || !pluginDefinition3.exclusive) && checkRequirements(pluginDefinition3, config, recursionCount);
                }
            }
        }
        // Reached when key is empty or has no config; without useDefaultImpl there is nothing more
        // to try.
        if (useDefaultImpl) {
            if (TextUtils.isEmpty(pluginName)) {
                return false;
            }
            // The plugin name is also used as a config key, so a config registered under that name
            // can redirect to another definition through its path.
            RawConfig config1 = ConfigManager3.getInstance().getConfig(pluginName);
            if (config1 != null) {
                String realKey = config1.getPath();
                if (!TextUtils.isEmpty(realKey)) {
                    PluginDefinition plugin = pluginEntries.get(realKey);
                    result = plugin != null && (!requiredSpecificImpl || !plugin.exclusive) && checkRequirements(plugin, config1, recursionCount);
                    if (result) {
                        return true;
                    }
                    // If the redirected definition is missing or rejected, the definition
                    // registered under pluginName is tried with the same config.
                    PluginDefinition plugin2 = pluginEntries.get(pluginName);
                    return plugin2 != null && (!requiredSpecificImpl || !plugin2.exclusive) && checkRequirements(plugin2, config1, recursionCount);
                } else {
                    PluginDefinition plugin = pluginEntries.get(pluginName);
                    return plugin != null && (!requiredSpecificImpl || !plugin.exclusive) && checkRequirements(plugin, config1, recursionCount);
                }
            }
            // With no config for the name, the definition under pluginName is checked with a null
            // config, which skips filters and treats every dependency key as absent.
            PluginDefinition plugin = pluginEntries.get(pluginName);
            return plugin != null && (!requiredSpecificImpl || !plugin.exclusive) && checkRequirements(plugin, config1, recursionCount);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private <T> T instantiatePlugin(String key, PluginDefinition pluginDefinition, RawConfig config, Class<T> pluginClass) {
        Object object;
        synchronized (this) {
            if (pluginDefinition.cacheType == PluginCacheType.CACHE) {
                object = cachedInstances.get(pluginDefinition.name + ":" + key);
                // A cached object of the wrong type is not returned; a new one is created and
                // replaces it in the cache.
                if (pluginClass.isInstance(object)) {
                    return (T) object;
                }
            }
            if (pluginDefinition.factory == null) {
                return null;
            }
            object = pluginDefinition.factory.create();
            // A factory result that is not an instance of pluginClass, null included, yields null
            // and is never cached, which lets resolvePlugin fall back to the default definition.
            if (!pluginClass.isInstance(object)) {
                return null;
            }
            if (pluginDefinition.cacheType == PluginCacheType.CACHE) {
                cachedInstances.put(pluginDefinition.name + ":" + key, object);
            }
        }
        // Only newly created objects reach this point; a cached instance returned earlier does not
        // get its config set or its callback invoked again.
        if (object instanceof RawConfigAware) {
            RawConfigAware rawConfigAware = (RawConfigAware) object;
            rawConfigAware.setRawConfig(config);
            if (object instanceof VoidCallback) {
                ((VoidCallback) object).invoke();
            }
        }
        return (T) object;
    }

    /**
     * With a non-empty key that has a config, the config's path names the preferred definition;
     * otherwise, when useDefaultImpl is set, pluginName serves both as config key and as
     * definition name. Instances are cached under the key when one was found in config, and under
     * pluginName on the default path.
     */
    public <T> T resolvePlugin(String key, String pluginName, Class<T> pluginClass, boolean useDefaultImpl) {
        if (pluginClass == null) {
            return null;
        }
        if (pluginEntries == null) {
            return null;
        }
        if (!TextUtils.isEmpty(key)) {
            RawConfig rawConfig = ConfigManager3.getInstance().getConfig(key);
            if (rawConfig != null) {
                String realPluginName2 = rawConfig.getPath();
                if (!TextUtils.isEmpty(realPluginName2)) {
                    PluginDefinition pluginDefinition = pluginEntries.get(realPluginName2);
                    // If the preferred definition passes but its factory yields nothing usable,
                    // the definition under pluginName is tried only when useDefaultImpl is set.
                    if (pluginDefinition != null && checkRequirements(pluginDefinition, rawConfig, new AtomicInteger(0))) {
                        T result = instantiatePlugin(key, pluginDefinition, rawConfig, pluginClass);
                        if (result == null) {
                            if (useDefaultImpl) {
                                PluginDefinition pluginDefinition2 = pluginEntries.get(pluginName);
                                if (pluginDefinition2 != null) {
                                    boolean checked = checkRequirements(pluginDefinition2, rawConfig, new AtomicInteger(0));
                                    if (checked) {
                                        return instantiatePlugin(key, pluginDefinition2, rawConfig, pluginClass);
                                    }
                                }
                            }
                            return null;
                        } else {
                            return result;
                        }
                    }
                    // Preferred definition missing or rejected: without useDefaultImpl the lookup
                    // ends here.
                    if (!useDefaultImpl) {
                        return null;
                    }
                    PluginDefinition pluginDefinition3 = pluginEntries.get(pluginName);
                    if (pluginDefinition3 != null) {
                        boolean checked = checkRequirements(pluginDefinition3, rawConfig, new AtomicInteger(0));
                        if (checked) {
                            return instantiatePlugin(key, pluginDefinition3, rawConfig, pluginClass);
                        }
                    }
                    return null;
                } else {
                    // An empty path in the key's config selects pluginName directly, whatever
                    // useDefaultImpl says, and the instance is still cached under the key.
                    if (TextUtils.isEmpty(pluginName)) {
                        return null;
                    }
                    PluginDefinition pluginDefinition4 = pluginEntries.get(pluginName);
                    if (pluginDefinition4 != null) {
                        boolean checked2 = checkRequirements(pluginDefinition4, rawConfig, new AtomicInteger(0));
                        if (checked2) {
                            return instantiatePlugin(key, pluginDefinition4, rawConfig, pluginClass);
                        }
                    }
                    return null;
                }
            }
        }
        if (useDefaultImpl) {
            if (TextUtils.isEmpty(pluginName)) {
                return null;
            }
            RawConfig rawConfig2 = ConfigManager3.getInstance().getConfig(pluginName);
            if (rawConfig2 != null) {
                String realPluginName = rawConfig2.getPath();
                if (!TextUtils.isEmpty(realPluginName)) {
                    PluginDefinition pluginDefinition5 = pluginEntries.get(realPluginName);
                    if (pluginDefinition5 != null) {
                        boolean checked2 = checkRequirements(pluginDefinition5, rawConfig2, new AtomicInteger(0));
                        if (checked2) {
                            T result = instantiatePlugin(pluginName, pluginDefinition5, rawConfig2, pluginClass);
                            if (result == null) {
                                PluginDefinition pluginDefinition6 = pluginEntries.get(pluginName);
                                if (pluginDefinition6 != null) {
                                    boolean checked3 = checkRequirements(pluginDefinition6, rawConfig2, new AtomicInteger(0));
                                    if (checked3) {
                                        return instantiatePlugin(pluginName, pluginDefinition6, rawConfig2, pluginClass);
                                    }
                                }
                                return null;
                            } else {
                                return result;
                            }
                        }
                    }
                    // Reached when the redirected definition is missing or rejected; the
                    // definition under pluginName is tried with the same config.
                    PluginDefinition pluginDefinition7 = pluginEntries.get(pluginName);
                    if (pluginDefinition7 != null) {
                        boolean checked3 = checkRequirements(pluginDefinition7, rawConfig2, new AtomicInteger(0));
                        if (checked3) {
                            return instantiatePlugin(pluginName, pluginDefinition7, rawConfig2, pluginClass);
                        }
                    }
                    return null;
                }
                // A config with an empty path uses the definition under pluginName together with
                // that config.
                PluginDefinition pluginDefinition8 = pluginEntries.get(pluginName);
                if (pluginDefinition8 != null) {
                    boolean checked4 = checkRequirements(pluginDefinition8, rawConfig2, new AtomicInteger(0));
                    if (checked4) {
                        return instantiatePlugin(pluginName, pluginDefinition8, rawConfig2, pluginClass);
                    }
                }
                return null;
            }
            // No config under pluginName: the definition is checked and created with no config, so
            // a RawConfigAware object receives null.
            PluginDefinition pluginDefinition8 = pluginEntries.get(pluginName);
            if (pluginDefinition8 != null) {
                boolean checked4 = checkRequirements(pluginDefinition8, rawConfig2, new AtomicInteger(0));
                if (checked4) {
                    return instantiatePlugin(pluginName, pluginDefinition8, null, pluginClass);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Resolves one plugin per non-empty key with no default fallback and keeps only non-null
     * results, in key order. Returns null rather than an empty list when keys is null or empty,
     * pluginClass is null, or nothing resolved; a repeated key adds another entry, which for a
     * CACHE definition is the same object.
     */
    public <T> List<T> getPlugins(List<String> keys, String pluginName, Class<T> pluginClass) {
        List<T> plugins = null;

        if (keys != null && !keys.isEmpty()) {
            if (pluginClass == null) {
                return null;
            }

            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    T plugin = resolvePlugin(key, pluginName, pluginClass, false);
                    if (plugin != null) {
                        if (plugins == null) {
                            plugins = new ArrayList<>();
                        }
                        plugins.add(plugin);
                    }
                }
            }
            return plugins;
        } else {
            return null;
        }
    }

    @Override
    public void removeValue(String name) {
        synchronized (disabledNames) {
            if (!TextUtils.isEmpty(name)) {
                disabledNames.add(name);
            }
        }
    }

    @Override
    public void unregister(String name) {
        synchronized (disabledNames) {
            if (!TextUtils.isEmpty(name)) {
                disabledNames.remove(name);
            }
        }
    }

    /**
     * Whether a plug-in object may still be used: false once a tag of the definition that its
     * class (or the nearest superclass registered in classNames) is registered under has been
     * disabled through removeValue; an object of no registered class counts as enabled.
     */
    public boolean isPluginEnabled(Object plugin) {
        for (Class<?> type = plugin == null ? null : plugin.getClass(); type != null; type = type.getSuperclass()) {
            String name;
            synchronized (this) {
                name = classNames == null ? null : classNames.get(type);
            }
            if (name != null) {
                PluginDefinition def = pluginEntries == null ? null : pluginEntries.get(name);
                return def == null || isNotDisabled(def.tags);
            }
        }
        return true;
    }

    /**
     * Returns false as soon as any tag is in the disabled set; null or empty tag arrays always
     * pass.
     */
    private boolean isNotDisabled(String[] names) {
        synchronized (disabledNames) {
            if (names != null) {
                if (names.length != 0) {
                    for (String name : names) {
                        if (disabledNames.contains(name)) {
                            return false;
                        }
                    }
                    return true;
                }
            }
            return true;
        }
    }

}
