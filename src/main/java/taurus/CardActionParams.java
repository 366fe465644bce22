/*
 * An update a card page asks for (CardDataCenter.updateCardData3): local data only, or an action
 * sent to the card's server with its type, id and data, the key under which its request status is
 * kept, and the texts shown when it starts and when it succeeds.
 */
package taurus;

public class CardActionParams {
    public long cardId;
    public String localData;
    public String requestStatusKey;
    public long actionType;
    public String actionId;
    public String actionData;
    public String beginActionText;
    public String successActionText;

    /** True when the update carries local data, which is kept on the device and sent nowhere. */
    public boolean isLocalOnly() {
        return localData != null;
    }
}
