/*
 * Process-wide plugin registry that instantiates plugin classes through their no-argument
 * constructor and keeps the instances in one list. Lookups return the instances whose class is
 * assignable to the requested type, in registration order. The list is a CopyOnWriteArrayList, so
 * lookups can iterate safely while another thread registers.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 插件的整体控制类。
 *
 */
public class PluginManager3 {
    private static final String TAG = "PluginManager";
    private List<Plugin3> plugins = new CopyOnWriteArrayList<Plugin3>();

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PluginManager3 instance;

    public static PluginManager3 getInstance() {
        if (instance == null) {
            synchronized (PluginManager3.class){
                if(instance == null){
                    instance = new PluginManager3();
                }
            }
        }
        return instance;
    }

    private PluginManager3() {
    }

    /**
     * Instantiation failures of any kind are logged and the class is skipped. Registering the same
     * class twice creates two instances.
     */
    public void registerPlugin(Class<? extends Plugin3> clazz) {
        try {
            if (Plugin3.class.isAssignableFrom(clazz)) {
                plugins.add(clazz.newInstance());
                Logger.info(TAG, "plugin [" + clazz.getSimpleName() + "] found");
            }
        } catch (Throwable e) {
            Logger.info(TAG, "unable to load plugin [" + clazz.getSimpleName() + "]");
        }
    }

    /**
     * Returns the live list itself, so changes made through it affect all later lookups.
     */
    public List<Plugin3> getPlugins() {
        return plugins;
    }

    /**
     * 获取某个插件类的所有实现
     *
     * @param clazz
     * @return
     */
    public <T> List<T> getPluginsOf(Class<T> clazz) {
        List<T> filtered = new ArrayList<T>();
        for (Plugin3 p : plugins) {
            if (clazz.isAssignableFrom(p.getClass())) {
                filtered.add((T) p);
            }
        }
        return filtered;
    }

    public synchronized boolean registerSinglePlugin(Class<? extends Plugin3> clazz) {
        try {
            // A class that is not a SinglePlugin throws inside the try, so it is logged and
            // reported as false rather than propagated.
            if (SinglePlugin.class.isAssignableFrom(clazz)) {
                // 只存在一个实现
                if (!hasSinglePlugin(clazz)) {
                    plugins.add(clazz.newInstance());
                    Logger.info(TAG, "plugin [" + clazz.getSimpleName() + "] found");
                    return true;
                }
            } else {
                throw new RuntimeException("Clazz should be a SinglePlugin");
            }

        } catch (Throwable e) {
            Logger.info(TAG, "unable to load plugin [" + clazz.getSimpleName() + "]");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取某个单独插件类的实现,如果没有返回空
     *
     * @param clazz
     * @return
     */
    public <T extends SinglePlugin> T getSinglePlugin(Class<T> clazz) {
        T target = null;
        // Returns the first match in registration order, or null when none exists.
        for (Plugin3 p : plugins) {
            if (clazz.isAssignableFrom(p.getClass())) {
                target = (T) p;
                break;
            }
        }
        return target;
    }

    private boolean hasSinglePlugin(Class<? extends Plugin3> clazz) {
        for (Plugin3 p : plugins) {
            if (clazz.isAssignableFrom(p.getClass())) {
                return true;
            }
        }
        return false;
    }

}
