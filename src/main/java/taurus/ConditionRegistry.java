/*
 * Supplies function names, plugin definitions and raw configs, and also evaluates conditions.
 */
package taurus;

import java.util.Map;

public interface ConditionRegistry extends ConditionEvaluator {
    Map<Class<?>, String> getFunctionNames();
    Map<String, PluginDefinition> getPlugins();
    Map<String, RawConfig> getRawConfigs();
}
