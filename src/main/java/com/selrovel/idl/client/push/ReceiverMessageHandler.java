/*
 * Handles the pushes the server sends on one topic: a handler registers itself with PushReceiver
 * when it is created, and PushReceiver decodes each push into the handler's model type and calls onReceived with an acknowledgement through which the handler
 * answers the server (success, a code with bytes, or a failure).
 */
package com.selrovel.idl.client.push;

import com.selrovel.protocol.core.Constants;

import taurus.AckPayload;
import taurus.PushReceiver;

public abstract class ReceiverMessageHandler<T> {

    private final String topic;
    private final Class<T> returnType;

    @SuppressWarnings("unchecked")
    public ReceiverMessageHandler(String topic, Class<T> returnType) {
        this.topic = topic;
        this.returnType = returnType;
        PushReceiver.INSTANCE.register((ReceiverMessageHandler<Object>) this);
    }

    public String getTopic() {
        return topic;
    }

    public Class<T> getReturnType() {
        return returnType;
    }

    public abstract void onReceived(T model, a_2 ack);

    /**
     * The acknowledgement of one push.
     */
    public interface a_2 {
        void success();

        void success(AckPayload payload);

        void ack(int code, byte[] data);

        void failed(String error);

        void failed(Constants.Status status, String error);

        String getMid();
    }

    /**
     * An acknowledgement that a push consumer implements itself.
     */
    public interface MessageAck extends a_2 {
    }
}
