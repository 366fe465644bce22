/*
 * A bridge factory that also supports lookup; creating a bridge may throw reflection exceptions.
 */
package taurus;

import com.taobao.windmill.module.base.JSBridge;

public interface BridgeFactory<T extends JSBridge> extends BridgeLookup {

    T createBridge() throws IllegalAccessException, InstantiationException;

}
