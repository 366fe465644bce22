/*
 * One entry of the extension table: its name (the id it is stored under, which other entries
 * refer to as "$name"), its path (the plugin or container type created for it, which
 * PluginManager2 looks up; ExtensionDescriptorRegistry writes "im_service" -> "im_service_impl")
 * and its slots. A slot value is a constant, a "$" reference, a list of those, or a
 * ConditionalExtension that counts only while its check passes. The typed readers resolve
 * conditional values with the given evaluator and convert what is left; a missing or
 * unconvertible value reads as null.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.config.ConfigAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExtensionDescriptor implements RawConfig {
    private final String path;
    private final String name;
    private final HashMap<String, Object> slots;

    public ExtensionDescriptor(String name, String path, HashMap<String, Object> slots) {
        this.name = name;
        this.path = path;
        this.slots = slots;
    }

    /** The slot map itself (not a copy), so registrars can add extensions to a container. */
    public HashMap<String, Object> getSlots() {
        return slots;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return name;
    }

    /** Built-in entries are the base that injected configs apply to; they override nothing. */
    @Override
    public ConfigAction getAction() {
        return ConfigAction.OVERRIDE;
    }

    @Override
    public ConfigAction getActionFor(String key) {
        return ConfigAction.OVERRIDE;
    }

    @Override
    public boolean hasKey(String key) {
        return slots != null && slots.containsKey(key);
    }

    /** The value with its condition applied: a ConditionalExtension gives its value or null. */
    private static Object resolve(Object value, ConditionEvaluator evaluator) {
        if (value instanceof ConditionalExtension) {
            ConditionalExtension conditional = (ConditionalExtension) value;
            ConditionCheck check = conditional.getCheck();
            return check == null || check.check(evaluator) ? conditional.getValue() : null;
        }
        return value;
    }

    private Object read(String key, ConditionEvaluator evaluator) {
        return slots == null ? null : resolve(slots.get(key), evaluator);
    }

    private List<Object> readList(String key, ConditionEvaluator evaluator) {
        Object raw = slots == null ? null : slots.get(key);
        if (raw == null) {
            return null;
        }
        List<Object> values = new ArrayList<>();
        if (raw instanceof List) {
            for (Object item : (List<?>) raw) {
                Object v = resolve(item, evaluator);
                if (v != null) {
                    values.add(v);
                }
            }
        } else {
            Object v = resolve(raw, evaluator);
            if (v != null) {
                values.add(v);
            }
        }
        return values;
    }

    private static Boolean toBoolean(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            return Boolean.valueOf((String) v);
        }
        return null;
    }

    private static Double toDouble(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof String) {
            try {
                return Double.valueOf(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static Integer toInteger(Object v) {
        Double d = toDouble(v);
        return d == null ? null : d.intValue();
    }

    private static Long toLong(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        Double d = toDouble(v);
        return d == null ? null : d.longValue();
    }

    @Override
    public Boolean getBoolean(String key, ConditionEvaluator valueResolver) {
        return toBoolean(read(key, valueResolver));
    }

    @Override
    public List<Boolean> getBooleanList(String key, ConditionEvaluator valueResolver) {
        List<Object> values = readList(key, valueResolver);
        if (values == null) {
            return null;
        }
        List<Boolean> result = new ArrayList<>();
        for (Object v : values) {
            Boolean b = toBoolean(v);
            if (b != null) {
                result.add(b);
            }
        }
        return result;
    }

    @Override
    public Integer getInteger(String key, ConditionEvaluator valueResolver) {
        return toInteger(read(key, valueResolver));
    }

    @Override
    public List<Integer> getIntegerList(String key, ConditionEvaluator valueResolver) {
        List<Object> values = readList(key, valueResolver);
        if (values == null) {
            return null;
        }
        List<Integer> result = new ArrayList<>();
        for (Object v : values) {
            Integer i = toInteger(v);
            if (i != null) {
                result.add(i);
            }
        }
        return result;
    }

    @Override
    public Long getLong(String key, ConditionEvaluator valueResolver) {
        return toLong(read(key, valueResolver));
    }

    @Override
    public List<Long> getLongList(String key, ConditionEvaluator valueResolver) {
        List<Object> values = readList(key, valueResolver);
        if (values == null) {
            return null;
        }
        List<Long> result = new ArrayList<>();
        for (Object v : values) {
            Long l = toLong(v);
            if (l != null) {
                result.add(l);
            }
        }
        return result;
    }

    @Override
    public Double getDouble(String key, ConditionEvaluator valueResolver) {
        return toDouble(read(key, valueResolver));
    }

    @Override
    public List<Double> getDoubleList(String key, ConditionEvaluator valueResolver) {
        List<Object> values = readList(key, valueResolver);
        if (values == null) {
            return null;
        }
        List<Double> result = new ArrayList<>();
        for (Object v : values) {
            Double d = toDouble(v);
            if (d != null) {
                result.add(d);
            }
        }
        return result;
    }

    @Override
    public String getString(String key, ConditionEvaluator valueResolver) {
        Object v = read(key, valueResolver);
        return v == null ? null : String.valueOf(v);
    }

    @Override
    public List<String> getStringList(String key, ConditionEvaluator valueResolver) {
        List<Object> values = readList(key, valueResolver);
        if (values == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (Object v : values) {
            result.add(String.valueOf(v));
        }
        return result;
    }

    @Override
    public String toString() {
        return "ExtensionDescriptor{path=" + path + ", name=" + name + "}";
    }
}
