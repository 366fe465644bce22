/*
 * Component host of the video effect engines (DefaultEngine, LiveConfiguredCompositor): the
 * beautify filters look their input and beauty components up by class. Part of the stand-in for
 * those native engines: it holds the components the engine was built with.
 */
package taurus;

import java.util.LinkedHashMap;
import java.util.Map;

public class ComponentHost {
    private final Map<Class<?>, Object> components = new LinkedHashMap<>();

    public ComponentHost(Object... components) {
        for (Object component : components) {
            this.components.put(component.getClass(), component);
        }
    }

    /** The component of that class, or null when the engine has none. */
    public <T> T getComponent(Class<T> type) {
        return type.cast(components.get(type));
    }
}
