/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): a
 * login server answer: its code, message and returned value.
 */
package com.ali.user.enterprise.base.rpc.model;

public class RpcResponse {

    public int code;
    public String message;
    public Object returnValue;
}
