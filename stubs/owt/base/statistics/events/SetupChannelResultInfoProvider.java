/*
 * Stand-in for the conference media engine's (OWT) marker of an event that carries the session id
 * a channel was set up with, which no registry serves.
 */
package owt.base.statistics.events;

public interface SetupChannelResultInfoProvider {
    String getSessionId();
}
