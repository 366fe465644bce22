/*
 * Carries an ActionCallback across the IPC boundary as a service id string. The sending side
 * registers an AckCallbackReceiver as an AckResultListener and sends only the returned id. The
 * receiving side turns that id into an ActionCallback that forwards the first success or failure
 * back to the listener, serialising the result with the callback's type argument. The receiver
 * deserialises the result with the same type, calls the original callback and unregisters itself,
 * so each id answers once.
 */
package taurus;

import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import owt.base.ActionCallback;
import owt.base.OwtError;
import owt.base.ipc.IPCContext;
import owt.base.ipc.JSONSerializer;
import owt.base.ipc.Serialize;
import owt.base.ipc.Serializer;

public class AckSerializer implements Serializer {
    private static final String TAG = "ACKSerializer";

    interface AckResultListener {
        void onResult(Object result);

        void onError(@Serialize OwtError error);
    }

    private IPCContext context;

    public AckSerializer(IPCContext context) {
        this.context = context;
    }

    @Override
    public Object serialize(Object data, Type type) {
        // The cast holds because the registrar hands this serializer only to ActionCallback types,
        // raw or parameterized.
        return serializeCallback((ActionCallback) data, type);
    }

    @Override
    public Object deserialize(Object data, Type type) {
        return deserializeCallback(data, type);
    }

    public Object serializeCallback(ActionCallback data, Type type) {
        // For ActionCallback<String> this is String; for a raw ActionCallback it is null.
        Type elementType = elementTypeOf(type);

        AckCallbackReceiver receiver = new AckCallbackReceiver(context, data, elementType);

        String service = context.registerService(AckResultListener.class, receiver, false);
        // The id is known only after registration, so it is set afterwards; onResult and onError
        // need it to unregister.
        receiver.setRegisteredId(service);

        if (context.getConfiguration().printSerializeLog) {
            Log.i(TAG, "action callback serialize to " + service);
        }

        return service;
    }

    public ActionCallback deserializeCallback(Object data, Type type) {
        final String service = (String) data;
        final Type elementType = elementTypeOf(type);

        return new ActionCallback() {
            // Makes the callback single-shot: a second onSuccess or onFailure is dropped rather
            // than sent to a listener that has already unregistered.
            private AtomicBoolean done = new AtomicBoolean(false);

            @Override
            public void onSuccess(Object result) {
                if (done.compareAndSet(false, true)) {
                    // A null result is sent as null and is never passed through a serializer.
                    context.getService(AckResultListener.class, service)
                            .onResult(result == null ? null : context.getSerializers().serialize(null, result, elementType));
                }
            }

            @Override
            public void onFailure(OwtError error) {
                if (done.compareAndSet(false, true)) {
                    context.getService(AckResultListener.class, service).onError(error);
                }
            }
        };
    }

    /**
     * Lives in the process that owns the original callback and is reached through the registered
     * id.
     */
    static class AckCallbackReceiver implements AckResultListener {
        private String registeredId;
        private IPCContext context;
        private ActionCallback callback;
        private Type type;

        public AckCallbackReceiver(IPCContext context, ActionCallback callback, Type type) {
            this.context = context;
            this.callback = callback;
            this.type = type;
        }

        public void setRegisteredId(String registeredId) {
            this.registeredId = registeredId;
        }

        @Override
        public void onResult(Object result) {
            Object ret = result == null ? null : context.getSerializers().deserialize(null, result, type);
            callback.onSuccess(ret);

            // Unregistered after delivery, so the id cannot be answered twice.
            context.unregisterService(registeredId);
        }

        @Override
        public void onError(OwtError error) {
            callback.onFailure(error);

            context.unregisterService(registeredId);
        }
    }

    /**
     * Returns the first type argument of a parameterized type and null otherwise; callers pass
     * that null on as the element type.
     */
    static Type elementTypeOf(Type type) {
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        } else {
            return null;
        }
    }

    /**
     * Falls back to JSON serialisation when no serializer is registered for the type.
     */
    static Serializer findSerializer(IPCContext context, Type type) {
        Serializer serializer = context.getSerializers().getSerializer(type, null);
        return serializer == null ? JSONSerializer.INSTANCE : serializer;
    }
}
