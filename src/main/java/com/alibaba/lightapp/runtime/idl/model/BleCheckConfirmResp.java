/*
 * Model of the attendance server's answer to a confirmed bluetooth check-in: whether it was accepted and, if not, the message shown
 * (ATMBle, BleCheckRemoteHelper read success and message). The RPC service that returns it and its IDL field
 * ids are not in the tree, so it is a plain model here.
 */
package com.alibaba.lightapp.runtime.idl.model;

public final class BleCheckConfirmResp {
    public Boolean success;
    public String message;
}
