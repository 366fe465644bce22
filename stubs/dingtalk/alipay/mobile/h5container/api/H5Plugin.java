/*
 * Stand-in for the Nebula H5Plugin (outside web container SDK): a JS API plugin; onPrepare names the actions it
 * handles, handleEvent answers one through the bridge context.
 */
package dingtalk.alipay.mobile.h5container.api;

public interface H5Plugin {
    void onPrepare(H5EventFilter filter);

    void onInitialize(H5CoreNode coreNode);

    boolean interceptEvent(H5Event event, H5BridgeContext context);

    boolean handleEvent(H5Event event, H5BridgeContext context);

    void onRelease();
}
