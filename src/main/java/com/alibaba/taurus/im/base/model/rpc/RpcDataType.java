/*
 * How the body of an RPC over the IM long link is encoded: MessagePack (PACK) or JSON.
 */
package com.alibaba.taurus.im.base.model.rpc;

public enum RpcDataType {
    PACK,
    JSON
}
