/*
 * The client side's hold on the long-link service of the service process: the connector hands it
 * the service once bound (or null once it is gone), and the client asks it for the service.
 */
package com.selrovel.protocol.multiprocess;

public interface IpcBridge {

    void bindService(ICoreService service);

    ICoreService getService();
}
