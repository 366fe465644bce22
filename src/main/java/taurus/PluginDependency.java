/*
 * One dependency of a PluginDefinition: the config key that names the plugin it needs, the plugin
 * name to use when the config does not name one, whether it is required, and the lookup options
 * (flag 1: a specific, non-exclusive implementation is required; flag 2: the default plugin may be
 * used in its place).
 */
package taurus;

public class PluginDependency {

    public final String key;
    public final String pluginName;
    public final boolean required;
    public final Options options;

    public PluginDependency(String key, String pluginName, boolean required, int flags) {
        this.key = key;
        this.pluginName = pluginName;
        this.required = required;
        this.options = new Options(flags);
    }

    public static class Options {
        private final int flags;

        public Options(int flags) {
            this.flags = flags;
        }

        public boolean requiredSpecificImpl() {
            return (flags & 1) != 0;
        }

        public boolean useDefaultImpl() {
            return (flags & 2) != 0;
        }
    }
}
