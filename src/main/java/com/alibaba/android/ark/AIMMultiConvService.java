/*
 * Part of the stand-in for the IM engine (AIM): properties shared between a conversation and its
 * parent conversation, which live on the IM server; without the engine's connection each request
 * ends in OnFailure.
 */
package com.alibaba.android.ark;

public class AIMMultiConvService {

    public void GetParentConvProperty(String cid, AIMGetParentConvPropertyListener listener) {
        if (listener != null) {
            listener.OnFailure(new AIMError(AIMRpcService.ERROR_NO_CONNECTION, "IM connection unavailable"));
        }
    }
}
