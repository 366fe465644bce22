/*
 * Tracking event "join" with the config string as an attribute, adding onepc_flag=1 only when
 * onePc is true.
 */
package taurus;

import owt.base.statistics.events.BaseTrackingEvent;

public class JoinEvent extends BaseTrackingEvent {
    public JoinEvent(String config, boolean onePc) {
        super(new EventInfo("join", 2, onePc ?
                buildAttrs("config", config, "onepc_flag", 1) :
                buildAttrs("config", config)));
    }
}
