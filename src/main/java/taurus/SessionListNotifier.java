/*
 * Tells the session list's header plug-ins of changes of the list (onSessionListChanged, under the
 * name some plug-ins use): SessionListUpdate is the change they receive.
 */
package taurus;

public class SessionListNotifier {

    public static class SessionListUpdate extends taurus.SessionListUpdate {
    }
}
