/*
 * The marker that tells the kinds of bundle apart which the app's processes hand each other over
 * IPC: the key that carries the kind, and the kinds (a whole message, one chunk of a large
 * message, a call stack, a flow alarm).
 */
package com.selrovel.protocol.ipc;

public interface BundleType {

    String TYPE_IPC_MSG = "type-ipc-msg";

    String TYPE_MSG_WRAPPER = "type-msg-wrapper";

    String TYPE_MSG_CHUNK = "type-msg-chunk";

    String TYPE_CALL_STACK = "type-call-stack";

    String TYPE_FLOW_ALARM = "type-flow-alarm";
}
