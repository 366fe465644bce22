/*
 * Part of the stand-in for the IM engine (AIM): how an RPC is sent: the body's encoding, retry,
 * timeout, extra header values and whether it may go without the user's auth.
 */
package com.alibaba.android.ark;

import java.util.HashMap;

public class AIMRpcRequestHeader {
    public AIMRpcDataType dataType = AIMRpcDataType.DT_MSGPACK;
    public boolean enableRetry;
    public long timeoutMs;
    public HashMap<String, String> kvParams = new HashMap<>();
    public boolean noNeedAuth;
}
