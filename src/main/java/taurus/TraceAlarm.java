/*
 * An alarm for the trace/monitoring service: the reporting domain (for example "JsApi") and its
 * numeric alarm code, the module it concerns, parameters and a message; built fluently and handed
 * to the alarm delegate (JsApiFlowController.reportFlowAlarm).
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class TraceAlarm {

    public final String domain;
    public final int code;
    public final Map<String, String> params = new HashMap<>();
    public Module traceModule;
    public String message;

    public TraceAlarm(String domain, int code) {
        this.domain = domain;
        this.code = code;
    }

    public TraceAlarm addParams(Map<String, String> values) {
        if (values != null) {
            params.putAll(values);
        }
        return this;
    }

    public TraceAlarm setModule(Module module) {
        this.traceModule = module;
        return this;
    }

    public TraceAlarm setMessage(String message) {
        this.message = message;
        return this;
    }

    /** The module an alarm concerns, by name. */
    public static final class Module {
        public final String name;

        private Module(String name) {
            this.name = name;
        }

        public static Module of(String name) {
            return new Module(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
