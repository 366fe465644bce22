/*
 * Stand-in for the conference media engine's (OWT) IPC endpoint, which no registry serves:
 * services registered by interface (and by the id returned), packet channels, serializers, and
 * the hooks for calls that cannot be answered or need no answer.
 */
package owt.base.ipc;

public interface IPCContext {

    /** Told about a call whose other side is gone; true when it was handled. */
    interface DeadRequestHandler {
        boolean onDeadRequest(IPCRequest request);
    }

    IPCSerializers getSerializers();

    Configuration getConfiguration();

    <T> String registerService(Class<T> type, T service, boolean keepAlive);

    void unregisterService(String serviceId);

    <T> T getService(Class<T> type);

    <T> T getService(Class<T> type, String serviceId);

    String registerChannel(String prefix, IPCServer.PacketSink sink);

    String registerChannel(String prefix, IPCServer.PacketSink sink, int bufferSize);

    String registerChannel(String prefix, IPCServer.PacketSink sink, int bufferSize, boolean exclusive);

    void connectChannel(String channelId, Callback callback);

    void unregisterChannel(String channelId);

    void setDeadRequestHandler(DeadRequestHandler handler);

    void setOneWayInterceptor(OneWayInterceptor interceptor);

    void release();
}
