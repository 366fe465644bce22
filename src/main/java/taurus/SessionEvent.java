/*
 * A session event handed to a SessionListener2 through onSession. Nothing in the program reads
 * any detail of it yet, so it carries none.
 */
package taurus;

public class SessionEvent {
}
