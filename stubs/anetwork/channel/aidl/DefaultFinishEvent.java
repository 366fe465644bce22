/*
 * Stand-in for the network channel SDK (anetwork.channel, outside code that no registry serves):
 * the event that ends a network request, with its result code and description.
 */
package anetwork.channel.aidl;

public class DefaultFinishEvent {
    private final int httpCode;
    private final String desc;

    public DefaultFinishEvent(int httpCode, String desc) {
        this.httpCode = httpCode;
        this.desc = desc;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getDesc() {
        return desc;
    }
}
