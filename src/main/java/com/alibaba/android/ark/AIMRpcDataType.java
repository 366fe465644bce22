/*
 * Part of the stand-in for the IM engine (AIM): the encoding of an RPC body.
 */
package com.alibaba.android.ark;

public enum AIMRpcDataType {
    DT_JSON,
    DT_MSGPACK
}
