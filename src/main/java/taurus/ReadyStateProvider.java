/*
 * Tells the meeting core whether the app is ready for conference UI (registered in BeanContext by
 * TeleConfMoziHelper: ready while the app is in the foreground). ConfUtils.isProviderReady asks it.
 */
package taurus;

public interface ReadyStateProvider {
    boolean isReady();
}
