/*
 * Receives log text at five levels, each tagged with a module name; a VideoPlayer takes one
 * through setLogAdapter.
 */
package taurus;

public interface LogAdapter {
    void onLogd(String moduleName, String logText);

    void onLogi(String moduleName, String logText);

    void onLogv(String moduleName, String logText);

    void onLogw(String moduleName, String logText);

    void onLoge(String moduleName, String logText);
}
