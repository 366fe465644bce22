/*
 * Part of the stand-in for the IM engine (AIM): the answer to an RPC: the response headers and
 * body, or an error.
 */
package com.alibaba.android.ark;

import java.util.HashMap;

public interface AIMRpcRequestListener {

    void OnSuccess(HashMap<String, String> headers, byte[] data);

    void OnFailure(AIMError error);
}
