/*
 * Process-wide switches of the web view, off unless a debug tool turns them on: skipUrlCheck lets
 * every url load without the safe-url check, hpmDisabled keeps pages from being served by HPM.
 */
package taurus;

public class FlagHolder {

    public static volatile boolean skipUrlCheck;

    public static volatile boolean hpmDisabled;
}
