/*
 * A change of the session list that its header plug-ins are told of (onStateChanged).
 */
package taurus;

public class SessionListUpdate {
}
