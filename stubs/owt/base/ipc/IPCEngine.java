/*
 * Stand-in for the conference media engine's (OWT) IPC engine, which no registry serves. The
 * engine's cross-process transport is not rebuilt; both ends run in this process: the media side
 * (setupRemote) makes a binder, and a host set up with that binder shares its services and
 * channels. A binder from anywhere else links to nothing: its services are absent (null) and
 * channel connections fail.
 */
package owt.base.ipc;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class IPCEngine {
    private IPCEngine() {
    }

    /** What both ends of one link share. */
    static final class Link {
        final Map<String, Object> services = new ConcurrentHashMap<>();
        final Map<Class<?>, String> serviceIds = new ConcurrentHashMap<>();
        final Map<String, IPCServer.PacketSink> channels = new ConcurrentHashMap<>();
        final AtomicInteger nextId = new AtomicInteger();
    }

    static final class LinkBinder extends Binder {
        final Link link;

        LinkBinder(Link link) {
            this.link = link;
        }
    }

    static class LocalContext implements IPCRemoteContext {
        private final Link link;
        private final Configuration configuration;
        private final IPCSerializers serializers = new IPCSerializers();
        private volatile DeadRequestHandler deadRequestHandler;
        private volatile OneWayInterceptor oneWayInterceptor;

        LocalContext(Link link, Configuration configuration) {
            this.link = link;
            this.configuration = configuration == null ? new Configuration() : configuration;
        }

        @Override
        public IPCSerializers getSerializers() {
            return serializers;
        }

        @Override
        public Configuration getConfiguration() {
            return configuration;
        }

        @Override
        public <T> String registerService(Class<T> type, T service, boolean keepAlive) {
            String id = type.getName() + "#" + link.nextId.incrementAndGet();
            link.services.put(id, service);
            link.serviceIds.put(type, id);
            return id;
        }

        @Override
        public void unregisterService(String serviceId) {
            if (serviceId == null) {
                return;
            }
            link.services.remove(serviceId);
            link.serviceIds.values().remove(serviceId);
        }

        @Override
        public <T> T getService(Class<T> type) {
            String id = link.serviceIds.get(type);
            return id == null ? null : type.cast(link.services.get(id));
        }

        @Override
        public <T> T getService(Class<T> type, String serviceId) {
            Object service = serviceId == null ? null : link.services.get(serviceId);
            return type.isInstance(service) ? type.cast(service) : null;
        }

        @Override
        public String registerChannel(String prefix, IPCServer.PacketSink sink) {
            String id = prefix + link.nextId.incrementAndGet();
            link.channels.put(id, sink);
            return id;
        }

        @Override
        public String registerChannel(String prefix, IPCServer.PacketSink sink, int bufferSize) {
            return registerChannel(prefix, sink);
        }

        @Override
        public String registerChannel(String prefix, IPCServer.PacketSink sink, int bufferSize, boolean exclusive) {
            return registerChannel(prefix, sink);
        }

        @Override
        public void connectChannel(String channelId, Callback callback) {
            IPCServer.PacketSink sink = channelId == null ? null : link.channels.get(channelId);
            if (sink == null) {
                callback.onFail(-1, "no channel " + channelId);
            } else {
                callback.onSuccess(new IPCClient(channelId, sink));
            }
        }

        @Override
        public void unregisterChannel(String channelId) {
            if (channelId != null) {
                link.channels.remove(channelId);
            }
        }

        @Override
        public void setDeadRequestHandler(DeadRequestHandler handler) {
            this.deadRequestHandler = handler;
        }

        @Override
        public void setOneWayInterceptor(OneWayInterceptor interceptor) {
            this.oneWayInterceptor = interceptor;
        }

        @Override
        public IBinder createRemoteStub() {
            return new LinkBinder(link);
        }

        @Override
        public void release() {
            link.channels.clear();
        }
    }

    public static IPCContext setupHost(Context context, IBinder remoteService, Configuration configuration) {
        Link link = remoteService instanceof LinkBinder ? ((LinkBinder) remoteService).link : new Link();
        return new LocalContext(link, configuration);
    }

    public static IPCRemoteContext setupRemote(Configuration configuration) {
        return new LocalContext(new Link(), configuration);
    }
}
