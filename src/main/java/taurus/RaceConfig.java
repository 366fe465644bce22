/*
 * Process-wide switches of the Race media engine. billingEnabled: whether a new engine sets up the
 * charge records (Billing) for its business line and scene; off unless the app turns it on.
 */
package taurus;

public class RaceConfig {
    public static boolean billingEnabled = false;
}
