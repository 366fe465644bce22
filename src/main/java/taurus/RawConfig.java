/*
 * Exposes one config entry, identified by path and name, with a typed reader for each key. Every
 * reader takes a ConditionEvaluator and returns a boxed value or a list, so a result can be null.
 * ValueDefaults.orDefault can turn such a result into a primitive with a fallback. getActionFor
 * gives an action for a single key, alongside getAction for the whole entry.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.config.ConfigAction;

import java.util.List;

public interface RawConfig {
    String getPath();
    String getName();
    ConfigAction getAction();
    ConfigAction getActionFor(String key);
    boolean hasKey(String key);
    Boolean getBoolean(String key, ConditionEvaluator valueResolver);
    List<Boolean> getBooleanList(String key, ConditionEvaluator valueResolver);
    Integer getInteger(String key, ConditionEvaluator valueResolver);
    List<Integer> getIntegerList(String key, ConditionEvaluator valueResolver);
    Long getLong(String key, ConditionEvaluator valueResolver);
    List<Long> getLongList(String key, ConditionEvaluator valueResolver);
    Double getDouble(String key, ConditionEvaluator valueResolver);
    List<Double> getDoubleList(String key, ConditionEvaluator valueResolver);
    String getString(String key, ConditionEvaluator valueResolver);
    List<String> getStringList(String key, ConditionEvaluator valueResolver);
}
