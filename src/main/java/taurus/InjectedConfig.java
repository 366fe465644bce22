/*
 * A config extension's entry for a name (an extension the server binds) over the registered config
 * of that name: each key the entry holds is read from it, every other key from the registered
 * config, and the entry's path, when it gives one, names the plug-in.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.config.ConfigAction;

import java.util.List;

class InjectedConfig implements RawConfig {
    private final RawConfig entry;
    private final RawConfig base;

    InjectedConfig(RawConfig entry, RawConfig base) {
        this.entry = entry;
        this.base = base;
    }

    private RawConfig source(String key) {
        return base == null || entry.hasKey(key) ? entry : base;
    }

    @Override
    public String getPath() {
        return entry.getPath() != null || base == null ? entry.getPath() : base.getPath();
    }

    @Override
    public String getName() {
        return entry.getName();
    }

    @Override
    public ConfigAction getAction() {
        return entry.getAction();
    }

    @Override
    public ConfigAction getActionFor(String key) {
        return source(key).getActionFor(key);
    }

    @Override
    public boolean hasKey(String key) {
        return entry.hasKey(key) || base != null && base.hasKey(key);
    }

    @Override
    public Boolean getBoolean(String key, ConditionEvaluator valueResolver) {
        return source(key).getBoolean(key, valueResolver);
    }

    @Override
    public List<Boolean> getBooleanList(String key, ConditionEvaluator valueResolver) {
        return source(key).getBooleanList(key, valueResolver);
    }

    @Override
    public Integer getInteger(String key, ConditionEvaluator valueResolver) {
        return source(key).getInteger(key, valueResolver);
    }

    @Override
    public List<Integer> getIntegerList(String key, ConditionEvaluator valueResolver) {
        return source(key).getIntegerList(key, valueResolver);
    }

    @Override
    public Long getLong(String key, ConditionEvaluator valueResolver) {
        return source(key).getLong(key, valueResolver);
    }

    @Override
    public List<Long> getLongList(String key, ConditionEvaluator valueResolver) {
        return source(key).getLongList(key, valueResolver);
    }

    @Override
    public Double getDouble(String key, ConditionEvaluator valueResolver) {
        return source(key).getDouble(key, valueResolver);
    }

    @Override
    public List<Double> getDoubleList(String key, ConditionEvaluator valueResolver) {
        return source(key).getDoubleList(key, valueResolver);
    }

    @Override
    public String getString(String key, ConditionEvaluator valueResolver) {
        return source(key).getString(key, valueResolver);
    }

    @Override
    public List<String> getStringList(String key, ConditionEvaluator valueResolver) {
        return source(key).getStringList(key, valueResolver);
    }
}
