/*
 * Installs one SerializerProvider and one OneWayInterceptor on an IPCContext. The provider maps
 * each type by identity to a serializer: listed interfaces and callbacks share one
 * GeneralInterfaceSerializer, value types use JSON, two stream types get their own general
 * serializer with declared implementation classes, and ActionCallback gets an AckSerializer.
 * Unlisted types get null. With checkMultiType on, each interface type is first checked against
 * the general serializers of its super-interfaces.
 */
package taurus;

import android.media.projection.MediaProjection;
import android.os.Build;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.webrtc.mozi.AudioSink;
import org.webrtc.mozi.CameraSessionData;
import org.webrtc.mozi.CameraVideoCapturer;
import org.webrtc.mozi.RendererCommon;
import org.webrtc.mozi.ScreenCapturerAndroid;
import org.webrtc.mozi.VideoSink;
import org.webrtc.mozi.WindowRotationContextHelper;

import owt.base.ActionCallback;
import owt.base.MediaConstraints;
import owt.base.RemoteStream;
import owt.base.Stream;
import owt.base.VideoCapturer;
import owt.base.api.IAudioDeviceCtl;
import owt.base.api.IAudioProcessAndDeviceCtlWrap;
import owt.base.api.IAudioRecordThread;
import owt.base.api.IFileRotatingLogSink;
import owt.base.api.ILocalStream;
import owt.base.api.IPeerConnectionChannel;
import owt.base.api.IStream;
import owt.base.cache.IOwtCachePoolCtl;
import owt.base.ipc.GeneralInterfaceSerializer;
import owt.base.ipc.IPCContext;
import owt.base.ipc.IPCSerializers;
import owt.base.ipc.JSONSerializer;
import owt.base.ipc.OneWayInterceptor;
import owt.base.ipc.Serializer;
import owt.conference.api.OwtClientInterface;
import owt.conference.api.SubscriptionParams;

public class SerializerRegistrar {
    public static void registerSerializers(final IPCContext context) {
        // One cache pool is shared by the common general serializer and by every per-type general
        // serializer created below.
        final GeneralInterfaceSerializer.CachePool cachePool = new GeneralInterfaceSerializer.CachePool();
        final GeneralInterfaceSerializer generalSerializer =
                new GeneralInterfaceSerializer(context, cachePool);

        context.getSerializers().setSerializerProvider(new IPCSerializers.SerializerProvider() {
            // Only interfaces are checked. For each direct super-interface handled by a
            // GeneralInterfaceSerializer, the subtype must be declared on that serializer;
            // otherwise a RuntimeException is thrown. For example, RemoteStreamApi's serializer
            // declares ViewportStream.
            private void verifyInterfaces(Class type) {
                if (!type.isInterface()) {
                    return;
                }

                Class[] interfaces = type.getInterfaces();
                if (interfaces == null) {
                    return;
                }
                for (Class i : interfaces) {
                    Serializer serializer = resolveSerializer(i);
                    if (serializer instanceof GeneralInterfaceSerializer) {
                        if (!((GeneralInterfaceSerializer) serializer).isTypeDeclared(type)) {
                            throw new RuntimeException(String.format("Type %s should be declared as potential instance of %s",
                                    type.getName(), i.getName()));
                        }
                    }
                }
            }

            @Override
            public Serializer getSerializer(Type type) {
                // Parameterized types skip the check, so ActionCallback<T> is never verified.
                if (context.getConfiguration().checkMultiType && type instanceof Class) {
                    verifyInterfaces((Class) type);
                }

                return resolveSerializer(type);
            }

            public Serializer resolveSerializer(Type type) {
                // Each type is compared by identity, so subclasses of a listed type do not match.
                // These types go through the shared generalSerializer.
                if (type == LocalTrack.class
                        || type == LocalTrack.TrackObserver.class
                        || type == IStream.class
                        || type == ILocalStream.class
                        || type == ILocalStream.VolumeListener.class
                        || type == ViewportStream.class
                        || type == ViewportStream.RegionObserver.class
                        || type == RemoteStreamApi.RemoteObserver.class
                        || type == StreamController.StreamListener.class
                        || type == VideoSender.class
                        || type == VideoSender.SenderObserver.class
                        || type == StreamController.class
                        || type == RemoteRenderer.class
                        || type == RendererCommon.RendererEvents.class
                        || type == VideoCapturer.class
                        || type == CameraCapturer.class
                        || type == CameraVideoCapturer.CameraEventsHandler.class
                        || type == CameraVideoCapturer.CameraSwitchHandler.class
                        || type == OwtClientInterface.ConferenceListener.class
                        || type == IPeerConnectionChannel.class
                        || type == OwtClientInterface.StatsCallback.class
                        || type == VideoSource.class
                        || type == MediaSettings2.class
                        || type == EffectSource.class
                        || type == EffectSource.EffectListener.class
                        || type == VideoSnapshotter.class
                        || type == IAudioProcessAndDeviceCtlWrap.class
                        || type == IOwtCachePoolCtl.class
                        || type == IFileRotatingLogSink.class
                        || type == ScreenCapturer.class
                        || type == ScreenCapturerAndroid.MediaProjectionStopInterceptor.class
                        || type == IAudioRecordThread.MediaProjectionStopInterceptor.class
                        || type == ScreenCapturer.NameFilter.class
                        || type == IAudioRecordThread.class
                        || type == BufferCapturer.class
                        || type == BufferCapturer.Factory.class
                        || type == VideoRenderer2.VideoRendererEvents.class
                        || type == VideoRenderer2.class
                        || type == RenderTarget.class
                        || type == VideoSink.class
                        || type == AudioSink.class
                        || type == WindowRotationContextHelper.WindowContext.class
                        || type == WindowRotationContextHelper.WindowRotationListener.class
                        || type == RemoteStreamApi.PlaybackObserver.class
                        || type == IAudioDeviceCtl.IExternalAudioSourceListener.class) {

                    return generalSerializer;
                } else if (type == StreamCapabilities.CapabilityLimits.class
                        || type == Stream.StreamSourceInfo.class
                        || type == MediaConstraints.AudioTrackConstraints.class
                        || type == CameraSessionData.class
                        || type == SubscribeOptions.class
                        || type == SubscriptionParams.class
                        || type == VideoSender.EncodingParameters.class
                        || type == PublishOptions2.class
                        || type == RenderConfig.class
                        || type == CameraCapturer.OutputFormatRequest.class
                        || type == EffectSource.EffectOptions.class
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && type == MediaProjection.class)) {

                    // Value types are sent as JSON copies. MediaProjection is matched only on API
                    // 21 and later, where the class exists; on older releases it falls through to
                    // null.
                    return JSONSerializer.INSTANCE;
                } else if (type == RemoteStreamApi.class) {
                    // A new serializer is built on every lookup, with ViewportStream declared as
                    // the implementation that may cross for RemoteStreamApi.
                    return new GeneralInterfaceSerializer(context, cachePool, ViewportStream.class);
                } else if (type == RemoteStream.StreamObserver.class) {
                    // Two implementation types are declared for StreamObserver, which lets
                    // verifyInterfaces pass for both of them.
                    return new GeneralInterfaceSerializer(context, cachePool, ViewportStream.RegionObserver.class, RemoteStreamApi.RemoteObserver.class);
                } else if (matchesRawType(type, ActionCallback.class)) {
                    return new AckSerializer(context);
                }
                // Null means this provider has no serializer for the type;
                // AckSerializer.findSerializer substitutes JSON in that case.
                return null;
            }
        });

        context.setOneWayInterceptor(new OneWayInterceptor() {
            @Override
            public boolean isOneWay(Class type, Method method) {
                if (type == AudioSink.class
                        || type == ILocalStream.VolumeListener.class
                        || type == VideoRenderer2.VideoRendererEvents.class
                        || type == RemoteStreamApi.PlaybackObserver.class) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Example: ActionCallback<String> matches ActionCallback.class through its raw type;
     * List<String> does not, and a plain class matches only itself.
     */
    static boolean matchesRawType(Type type, Class declaredType) {
        if (type == declaredType) {
            return true;
        }

        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getRawType() == declaredType;
        }

        return false;
    }
}
