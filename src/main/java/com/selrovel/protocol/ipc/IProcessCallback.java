/*
 * Asked by the client side of the IPC link to (re)start the long-link service process, when a
 * call to the service fails or no service is bound; force asks for a start even while one is
 * under way.
 */
package com.selrovel.protocol.ipc;

public interface IProcessCallback {

    void startProcess(boolean force);
}
