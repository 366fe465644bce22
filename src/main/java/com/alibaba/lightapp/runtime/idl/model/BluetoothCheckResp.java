/*
 * Model of the attendance server's answer to an uploaded beacon (a bluetooth check-in): whether it was accepted and, if not, why
 * (ATMBle, BleCheckRemoteHelper read success and message). The RPC service that returns it and its IDL field
 * ids are not in the tree, so it is a plain model here.
 */
package com.alibaba.lightapp.runtime.idl.model;

public final class BluetoothCheckResp {
    public Boolean success;
    public String message;
}
