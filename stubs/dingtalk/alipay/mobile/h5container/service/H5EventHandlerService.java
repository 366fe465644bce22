/*
 * Stand-in for H5EventHandlerService of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.h5container.service;

import dingtalk.alipay.mobile.nebula.process.H5IpcServer;

public class H5EventHandlerService {
    public H5IpcServer getIpcProxy(Class<H5IpcServer> type) {
        return null;
    }
}
