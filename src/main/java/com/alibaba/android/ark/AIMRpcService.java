/*
 * Part of the stand-in for the IM engine (AIM): sends an RPC to the IM server over the engine's
 * connection. Without the engine there is no connection, so every request ends in OnFailure.
 */
package com.alibaba.android.ark;

public class AIMRpcService {

    public static final int ERROR_NO_CONNECTION = -1;

    public void Request(String path, byte[] body, AIMRpcRequestHeader header, AIMRpcRequestListener listener) {
        if (listener != null) {
            listener.OnFailure(new AIMError(ERROR_NO_CONNECTION, "IM connection unavailable: " + path));
        }
    }
}
