/*
 * The app's log and activity-tracking service as registered in ServiceLocator2: it takes the log
 * lines that LogServiceProxy forwards (the LogService levels) and records the user's activity per
 * tab for UserActivityLogger.
 */
package taurus;

public interface StartupListener extends LogService {

    void trackActive(String tabName);
}
