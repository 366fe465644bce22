/*
 * Part of the stand-in for the IM engine (AIM): the conversations the engine keeps in its native
 * store and syncs from the IM server; without the engine each query ends in OnFailure.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;

public class AIMConvService {

    public void GetConversations(ArrayList<String> cids, AIMConvGetConvListener listener) {
        if (listener != null) {
            listener.OnFailure(new AIMError(AIMRpcService.ERROR_NO_CONNECTION, "IM engine unavailable"));
        }
    }

    public void ListAllStatusLocalConvs(int offset, int count, AIMConvGetConvListener listener) {
        if (listener != null) {
            listener.OnFailure(new AIMError(AIMRpcService.ERROR_NO_CONNECTION, "IM engine unavailable"));
        }
    }
}
