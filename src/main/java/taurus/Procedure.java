/*
 * One APM procedure: a topic and the properties recorded under it. flush() publishes them as a
 * topic event {"value":{"properties":{...}}} on EventDispatcher2, where ApmLaunchAdapter's parsers
 * and consumers receive it; a procedure that is not independent is also added to its parent's
 * sub-procedures when the parent is told to count it (parentNeedStats).
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Procedure {

    private final String topic;
    private final SessionConfig2 config;
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private final List<String> subProcedures = new ArrayList<>();

    Procedure(String topic, SessionConfig2 config) {
        this.topic = topic;
        this.config = config;
    }

    public String getTopic() {
        return topic;
    }

    /** Starts the procedure again with no recorded properties. */
    public synchronized Procedure reset() {
        properties.clear();
        subProcedures.clear();
        return this;
    }

    public synchronized Procedure putObject(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    public synchronized Procedure putLong(String key, long value) {
        properties.put(key, value);
        return this;
    }

    public synchronized Map<String, Object> getProperties() {
        return new LinkedHashMap<>(properties);
    }

    public void flush() {
        JSONObject props = new JSONObject();
        synchronized (this) {
            props.putAll(properties);
            if (!subProcedures.isEmpty()) {
                props.put("subProcedures", new ArrayList<>(subProcedures));
            }
        }
        JSONObject value = new JSONObject();
        value.put("properties", props);
        JSONObject content = new JSONObject();
        content.put("topic", topic);
        content.put("value", value);
        Procedure parent = config.getParent();
        if (!config.isIndependent() && parent != null && config.isParentNeedStats()) {
            parent.addSubProcedure(topic);
        }
        EventDispatcher2.getInstance().onEvent(topic, content.toJSONString());
    }

    private synchronized void addSubProcedure(String name) {
        subProcedures.add(name);
    }
}
