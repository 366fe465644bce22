/*
 * Keeps a ConferenceClient and a raw List so that each call passes the client, the same list
 * reference and the incoming argument array to ConferenceClient.access$16800.
 */
package taurus;

import java.util.List;

final class ListArrayCallbackA implements ArgsCallback {
    private final ConferenceClient owner;
    private final List list;

    private ListArrayCallbackA(ConferenceClient owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    public static ArgsCallback create(ConferenceClient owner, List list) {
        return new ListArrayCallbackA(owner, list);
    }

    @Override
    public void call(Object[] args) {
        ConferenceClient.access$16800(this.owner, this.list, args);
    }
}
