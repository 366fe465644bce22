/*
 * A factory that creates its bridge once and returns that same instance on every later call.
 */
package taurus;

import com.taobao.windmill.module.base.JSBridge;

public class CachedBridgeFactory<T extends JSBridge> extends TypedBridgeFactory<T> {

    private T instance;

    public CachedBridgeFactory(Class<T> type) {
        super(type);
    }

    @Override
    public T createBridge() throws IllegalAccessException, InstantiationException {
        // If creation throws, instance stays null and the next call tries again.
        if (instance == null) {
            instance = super.createBridge();
        }
        return instance;
    }

}
