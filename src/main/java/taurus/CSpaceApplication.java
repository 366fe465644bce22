/*
 * Builds the concrete context. It takes function names, plugin definitions and raw configs from a
 * ServiceRegistry3 and lets an optional Configurator adjust them. It then creates the plugin and
 * config managers, a listener registry and a promise factory, and finally loads the configs. The
 * base constructor makes it the global context, and it also stores itself in instance3.
 */
package taurus;

import android.app.Application;

import java.util.Map;

public class CSpaceApplication extends CSpaceContext {
    /**
     * Set by each construction, so both this field and CSpaceContext.getInstance point at the
     * latest CSpaceApplication.
     */
    private static volatile CSpaceApplication instance3;

    public static CSpaceApplication getInstance6() {
        return instance3;
    }

    private boolean debuggable;
    private Application application;
    private PluginManager2 pluginRegistry;
    private ConfigManager3 configRegistry;
    private ListenerRegistry2 listenerRegistry;
    private PromiseFactory promiseFactory;
    private ConditionEvaluator conditionEvaluator;

    public CSpaceApplication(Application application, boolean debuggable) {
        this(application, debuggable, null);
    }

    public CSpaceApplication(Application application, boolean debuggable,
            Configurator appConfigurator) {
        instance3 = this;
        this.application = application;
        this.debuggable = debuggable;
        ConditionRegistry registry = new ServiceRegistry3();
        Map<Class<?>, String> extensions = registry.getFunctionNames();
        Map<String, PluginDefinition> plugins = registry.getPlugins();
        Map<String, RawConfig> configDefinitions = registry.getRawConfigs();
        // The configurator works on the same map objects the managers are built from next, so any
        // entries it changes reach them. With a null configurator, the registry's maps are used as
        // they are.
        if (appConfigurator != null) {
            appConfigurator.configure(extensions, plugins, configDefinitions);
        }
        this.pluginRegistry = new PluginManager2(extensions, plugins);
        this.configRegistry = new ConfigManager3(configDefinitions);
        this.listenerRegistry = new DefaultListenerRegistry();
        this.promiseFactory = new DefaultPromiseFactory();
        // The ServiceRegistry3 that supplied the definitions also evaluates conditions.
        this.conditionEvaluator = registry;
        // Runs only after every field is assigned. Moving it earlier would run it while the
        // getters above still return null.
        configRegistry.load();
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public boolean isDebuggable() {
        return debuggable;
    }
    @Override
    public KeyValueStore2 getKeyValueStore() {
        // KeyValueStore2.getInstance therefore returns this PluginManager2.
        return pluginRegistry;
    }
    @Override
    public ListenerRegistry2 getListenerRegistry() {
        return listenerRegistry;
    }

    @Override
    public PromiseFactory getPromiseFactory() {
        return promiseFactory;
    }

    @Override
    public ConditionEvaluator getConditionEvaluator() {
        return conditionEvaluator;
    }

    /**
     * A hook passed to the three-argument constructor that runs once, during construction.
     */
    public interface Configurator {
        public void configure(Map<Class<?>, String> serviceInterfaces,
                Map<String, PluginDefinition> plugins, Map<String, RawConfig> configs);

    }
}
