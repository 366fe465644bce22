/*
 * Returns the analytics sink bound to a given plugin handle.
 */
package taurus;

public interface AnalyticsProvider {
    AnalyticsSink getAnalytics(long pluginHandle);
}
