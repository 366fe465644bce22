/*
 * Hands out a module's database data sources by name: registerDatasourceHandler records which
 * class serves a name, and getDataSource creates that class on first use (with its no-argument
 * constructor) and returns the same instance afterwards; null when nothing is registered under the
 * name. Modules subclass it for their own set of sources; getInstance is the shared manager.
 */
package taurus;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataSourceManager {
    private static volatile DataSourceManager sharedInstance;

    private final Map<String, Class<?>> handlers = new ConcurrentHashMap<>();
    private final Map<String, Object> dataSources = new ConcurrentHashMap<>();

    public static DataSourceManager getInstance() {
        if (sharedInstance == null) {
            synchronized (DataSourceManager.class) {
                if (sharedInstance == null) {
                    sharedInstance = new DataSourceManager();
                }
            }
        }
        return sharedInstance;
    }

    public void registerDatasourceHandler(String name, Class<?> dataSourceClass) {
        if (name != null && dataSourceClass != null) {
            handlers.put(name, dataSourceClass);
        }
    }

    public Object getDataSource(String name) {
        if (name == null) {
            return null;
        }
        Object dataSource = dataSources.get(name);
        if (dataSource != null) {
            return dataSource;
        }
        Class<?> dataSourceClass = handlers.get(name);
        if (dataSourceClass == null) {
            return null;
        }
        synchronized (this) {
            dataSource = dataSources.get(name);
            if (dataSource == null) {
                try {
                    Constructor<?> constructor = dataSourceClass.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    dataSource = constructor.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create data source " + name, e);
                }
                dataSources.put(name, dataSource);
            }
        }
        return dataSource;
    }
}
