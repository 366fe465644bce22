/*
 * One monitoring event: as the JS monitor API fills it (monitor type, module, event name, event
 * type, extra values) for TraceLogger2.logItem, or built like a TraceAlarm (domain, code,
 * parameters, a typed kind and a message) for the flow alarms; setParams and setType are the
 * event's names for TraceAlarm's addParams and setModule.
 */
package taurus;

import java.util.Map;

public class MonitorEvent extends TraceAlarm {

    public String monitorType;
    public String module;
    public String event;
    public String eventType;
    public Map<String, String> extra;

    public MonitorEvent() {
        this(null, 0);
    }

    public MonitorEvent(String domain, int code) {
        super(domain, code);
    }

    public MonitorEvent setParams(Map<String, String> values) {
        addParams(values);
        return this;
    }

    public MonitorEvent setType(Module type) {
        setModule(type);
        return this;
    }

    @Override
    public MonitorEvent setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    /** Names the kind of event (for example the API that failed), as a TraceAlarm module. */
    public static final class Type {
        private Type() {
        }

        public static Module of(String name) {
            return Module.of(name);
        }
    }
}
