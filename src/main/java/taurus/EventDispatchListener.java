/*
 * Forwards BridgeResponder events to the app instance registered under a fixed id, copying every
 * parameter into an EventBuilder typed with the event type. onEvent fires at the stored event name
 * and needs both id and name to be non-empty. onGlobalEvent needs only the id and fires a global
 * event. Events for an id that AppInstanceManager no longer holds are dropped silently.
 */
package taurus;

import android.text.TextUtils;

import java.util.Map;

public class EventDispatchListener implements BridgeResponder.EventListener{

    private String instanceId;
    private String eventName;

    public EventDispatchListener(String instanceId, String eventName) {
        this.instanceId = instanceId;
        this.eventName = eventName;
    }

    @Override
    public void onEvent(String eventType, Map<String, Object> params) {
        if (TextUtils.isEmpty(instanceId) || TextUtils.isEmpty(eventName)) {
            return;
        }

        AppInstance instance = AppInstanceManager.getInstance().getInstanceById(instanceId);
        if (null != instance) {
            EventBuilder event = EventBuilder.create().setType(eventType);
            // A null map still fires an event that carries only its type.
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    event.putData(entry.getKey(), entry.getValue());
                }
            }
            instance.fireEvent(eventName, event);
        }
    }

    @Override
    public void onGlobalEvent(String eventType, Map<String, Object> params) {
        if (TextUtils.isEmpty(instanceId)) {
            return;
        }

        AppInstance instance = AppInstanceManager.getInstance().getInstanceById(instanceId);
        if (null != instance) {
            EventBuilder event = EventBuilder.create().setType(eventType);
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    event.putData(entry.getKey(), entry.getValue());
                }
            }
            instance.fireGlobalEvent(event);
        }
    }

}
