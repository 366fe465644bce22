/*
 * Lazily creates one shared instance. getInstance is synchronized on the class, so concurrent
 * first calls still build only one instance.
 */
package taurus;

public class PluginSingleton extends DataSourceManager {
    static PluginSingleton instance;

    public synchronized static PluginSingleton getInstance() {
        if (null == instance) {
            instance = new PluginSingleton();
        }
        return instance;
    }
}
