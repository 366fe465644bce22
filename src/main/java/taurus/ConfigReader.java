/*
 * Reads the slots of a container's raw config. A string slot is read as it stands; a plugin slot
 * holds a reference ("$id") to another config entry, or a list of them, and is resolved through
 * the plugin manager into the plugin instances of the requested type (which receive their own raw
 * config). Conditions in the config are evaluated by the owner when it is a ConditionEvaluator,
 * else by the app's CSpaceContext. The many method names are the ones the generated containers
 * use; each group does the same thing. As an interface it is also the flat key-value reader that
 * config services implement (see ConfigReader2).
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public interface ConfigReader extends ConfigReader2 {
    String REF_PREFIX = "$";

    /** The evaluator for conditions met while reading the owner's config. */
    public static ConditionEvaluator getDefault(Object owner) {
        if (owner instanceof ConditionEvaluator) {
            return (ConditionEvaluator) owner;
        }
        CSpaceContext context = CSpaceContext.getInstance();
        return context != null ? context.getConditionEvaluator() : null;
    }

    public static ConditionEvaluator getDefaultSortIndex(Object owner) {
        return getDefault(owner);
    }

    public static ConditionEvaluator contextOf(Object owner) {
        return getDefault(owner);
    }

    public static ConditionEvaluator getSlotContext(Object owner) {
        return getDefault(owner);
    }

    public static ConditionEvaluator of(Object owner) {
        return getDefault(owner);
    }

    public static ConditionEvaluator from(Object owner) {
        return getDefault(owner);
    }

    public static ConditionEvaluator conditionOf(Object owner) {
        return getDefault(owner);
    }

    public static ConditionEvaluator readDefault(Object owner) {
        return getDefault(owner);
    }

    public static ConditionEvaluator defaults(Object owner) {
        return getDefault(owner);
    }

    public static ConditionEvaluator defaultValueOf(Object owner) {
        return getDefault(owner);
    }

    public static ConditionEvaluator buildSlotContext(Object owner) {
        return getDefault(owner);
    }

    // String slots.

    public static String readString(RawConfig rawConfig, String key, Object owner) {
        return rawConfig == null ? null : rawConfig.getString(key, getDefault(owner));
    }

    public static String read(RawConfig rawConfig, String key, Object owner) {
        return readString(rawConfig, key, owner);
    }

    public static String readSlot(RawConfig rawConfig, String key, Object owner) {
        return readString(rawConfig, key, owner);
    }

    public static String getSlotValue(RawConfig rawConfig, String key, Object owner) {
        return readString(rawConfig, key, owner);
    }

    public static String getString(RawConfig rawConfig, String key, Object owner) {
        return readString(rawConfig, key, owner);
    }

    // Single plugin slots.

    private static String refKey(String ref) {
        return ref != null && ref.startsWith(REF_PREFIX) ? ref.substring(REF_PREFIX.length()) : ref;
    }

    /**
     * The plugin the slot refers to, created by the plugin manager; with useDefaultImpl the plugin
     * registered as pluginName stands in when the slot names none.
     */
    public static <T> T read(RawConfig rawConfig, String key, Object owner, String pluginName,
            Class<T> type, boolean useDefaultImpl) {
        PluginManager2 plugins = PluginManager2.getInstance7();
        if (plugins == null) {
            return null;
        }
        String ref = rawConfig == null ? null : rawConfig.getString(key, getDefault(owner));
        return plugins.resolvePlugin(refKey(ref), pluginName, type, useDefaultImpl);
    }

    public static <T> T resolveSlot(RawConfig rawConfig, String key, Object owner, String pluginName,
            Class<T> type, boolean useDefaultImpl) {
        return read(rawConfig, key, owner, pluginName, type, useDefaultImpl);
    }

    public static <T> T getSlot(RawConfig rawConfig, String key, Object owner, String pluginName,
            Class<T> type, boolean useDefaultImpl) {
        return read(rawConfig, key, owner, pluginName, type, useDefaultImpl);
    }

    public static <T> T readSlot(RawConfig rawConfig, String key, Object owner, String pluginName,
            Class<T> type, boolean useDefaultImpl) {
        return read(rawConfig, key, owner, pluginName, type, useDefaultImpl);
    }

    public static <T> T getSlotValue(RawConfig rawConfig, String key, Object owner, String pluginName,
            Class<T> type, boolean useDefaultImpl) {
        return read(rawConfig, key, owner, pluginName, type, useDefaultImpl);
    }

    public static <T> T createSlot(RawConfig rawConfig, String key, Object owner, String pluginName,
            Class<T> type, boolean useDefaultImpl) {
        return read(rawConfig, key, owner, pluginName, type, useDefaultImpl);
    }

    public static <T> T readValue(RawConfig rawConfig, String key, Object owner, String pluginName,
            Class<T> type, boolean useDefaultImpl) {
        return read(rawConfig, key, owner, pluginName, type, useDefaultImpl);
    }

    public static <T> T getSlotService(RawConfig rawConfig, String key, Object owner, String pluginName,
            Class<T> type, boolean useDefaultImpl) {
        return read(rawConfig, key, owner, pluginName, type, useDefaultImpl);
    }

    public static <T> T getPlugin(RawConfig rawConfig, String key, Object owner, String pluginName,
            Class<T> type, boolean useDefaultImpl) {
        return read(rawConfig, key, owner, pluginName, type, useDefaultImpl);
    }

    // Plugin list slots.

    /** The plugins the slot's list refers to, in list order; null when none resolves. */
    public static <T> List<T> readList(RawConfig rawConfig, String key, Object owner, String pluginName,
            Class<T> type) {
        PluginManager2 plugins = PluginManager2.getInstance7();
        if (rawConfig == null || plugins == null) {
            return null;
        }
        List<String> refs = rawConfig.getStringList(key, getDefault(owner));
        if (refs == null) {
            return null;
        }
        List<String> keys = new ArrayList<String>(refs.size());
        for (String ref : refs) {
            keys.add(refKey(ref));
        }
        return plugins.getPlugins(keys, pluginName, type);
    }

    public static <T> List<T> read(RawConfig rawConfig, String key, Object owner, String pluginName,
            Class<T> type) {
        return readList(rawConfig, key, owner, pluginName, type);
    }

    public static <T> List<T> readSlot(RawConfig rawConfig, String key, Object owner, String pluginName,
            Class<T> type) {
        return readList(rawConfig, key, owner, pluginName, type);
    }

    public static <T> List<T> getSlotList(RawConfig rawConfig, String key, Object owner, String pluginName,
            Class<T> type) {
        return readList(rawConfig, key, owner, pluginName, type);
    }

    public static <T> List<T> loadPlugins(RawConfig rawConfig, String key, Object owner, String pluginName,
            Class<T> type) {
        return readList(rawConfig, key, owner, pluginName, type);
    }

    public static <T> List<T> readSlotPlugins(RawConfig rawConfig, String key, Object owner, String pluginName,
            Class<T> type) {
        return readList(rawConfig, key, owner, pluginName, type);
    }

    public static <T> List<T> getPluginList(RawConfig rawConfig, String key, Object owner, String pluginName,
            Class<T> type) {
        return readList(rawConfig, key, owner, pluginName, type);
    }
}
