/*
 * Stand-in for H5BaseBridgeContext of the Alipay Nebula web container (outside code that no registry serves),
 * under the package name most callers import: the same base answer channel as
 * h5container.api.H5BaseBridgeContext (every answer goes to sendBack), which it extends.
 */
package dingtalk.alipay.mobile.nebula.basebridge;

public abstract class H5BaseBridgeContext extends dingtalk.alipay.mobile.h5container.api.H5BaseBridgeContext {
}
