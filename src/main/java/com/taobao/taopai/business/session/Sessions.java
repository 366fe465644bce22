/*
 * Serves as the static entry point that wires up the capture and editing engine: it initializes
 * EngineModule when the class is first touched, then hands out drawables, documents, projects,
 * camera and composition clients, and fastjson parser settings. bootstrap resolves missing
 * collaborators before creating a DefaultSessionBootstrap, taking configuration from
 * sConfiguration or a new OrangeSourceBase and tracking from Trackers.TRACKER. The so-loader and
 * feature-provider holders are plain static slots that callers set and read back, with no
 * synchronization here.
 */
package com.taobao.taopai.business.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.parser.ParserConfig;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.camera.CameraClient;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;
import com.taobao.tixel.dom.nle.impl.DefaultTimeRangeTimeEdit;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.text.TextTransform;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.nle.DefaultProject;

import java.util.HashMap;
import java.util.Map;

import taurus.CameraController;
import taurus.CameraControllerFactory;
import taurus.CameraHelper;
import taurus.CompositionClient;
import taurus.CompositionContext;
import taurus.ConfigSource;
import taurus.DefaultCompositionClient;
import taurus.DefaultDocumentDrawable;
import taurus.Deserializer;
import taurus.DeserializerFactory;
import taurus.DeserializerRegistrar;
import taurus.DeviceFeatures;
import taurus.DocumentDrawable;
import taurus.DocumentProvider;
import taurus.DocumentSource;
import taurus.Drawing2D;
import taurus.ImageTransform;
import taurus.LayerTransform;
import taurus.TimeRangeTimeEdit;
import taurus.TypeRegistrar;
import taurus.VideoTransform;

public class Sessions {

    static {
        // Runs once per class load, so any static call on this class first triggers engine setup.
        EngineModule.initializeNoThrow();
    }

    /**
     * Process-wide fallback configuration that bootstrap uses when a call passes none; when this
     * is null, a new OrangeSourceBase is created on each bootstrap.
     */
    public static ConfigSource sConfiguration;

    private static ICustomSoLoader sCustomSoLoader;
    private static AbsDDFeatureProvider sDDFeatureProvider;

    public static void setCustomSoLoader(ICustomSoLoader customSoLoader) {
        sCustomSoLoader = customSoLoader;
    }

    public static void setAbsDDFeatureProvider(AbsDDFeatureProvider provider) {
        sDDFeatureProvider = provider;
    }

    public static ICustomSoLoader getCustomSoLoader() {
        return sCustomSoLoader;
    }

    public static AbsDDFeatureProvider getDDFeatureProvider() {
        return sDDFeatureProvider;
    }

    @Deprecated
    public static DocumentDrawable newDocumentDrawable() {
        return new DefaultDocumentDrawable();
    }

    /**
     * documentSource must also implement DocumentProvider because it is cast to one; a source of
     * any other type makes this throw ClassCastException.
     */
    public static DocumentDrawable newDocumentDrawable(Context context, DocumentSource documentSource) {
        DefaultDocumentDrawable drawable = new DefaultDocumentDrawable();
        drawable.setDocumentProvider((DocumentProvider) documentSource);
        return drawable;
    }

    public static DocumentDrawable newDocumentDrawable(Context context) {
        return new DefaultDocumentDrawable();
    }

    /**
     * The overloads chain down to the five-argument form, each passing null for the arguments it
     * lacks, so defaults are chosen in one place; this one uses the Activity's own Intent.
     */
    public static SessionBootstrap bootstrap(Activity host, Bundle setting) {
        return bootstrap(host, host.getIntent(), setting);
    }

    public static SessionBootstrap bootstrap(Context host, Intent intent, Bundle setting) {
        return bootstrap(host, intent, setting, null);
    }

    public static SessionBootstrap bootstrap(Context host, Intent intent, Bundle setting, ConfigSource configuration) {
        return bootstrap(host, intent, setting, configuration, null);
    }

    public static SessionBootstrap bootstrap(Context host,
                                             Intent intent,
                                             Bundle setting,
                                             ConfigSource configuration,
                                             Tracker tracker) {
        // A null configuration falls back to sConfiguration, read at call time, and only then to a
        // fresh OrangeSourceBase.
        if (null == configuration) {
            if (null != sConfiguration) {
                configuration = sConfiguration;
            } else {
                configuration = new OrangeSourceBase();
            }
        }
        if (null == tracker) {
            tracker = Trackers.TRACKER;
        }
        return new DefaultSessionBootstrap(host, intent, setting, configuration, tracker);
    }

    @Deprecated
    public static TixelDocument newDocument() {
        return new DefaultTixelDocument(null, null);
    }

    /**
     * Only TimeRangeTimeEdit has an implementation here; any other class returns null.
     */
    public static <T> T newInstance(Class<T> clazz) {
        if (TimeRangeTimeEdit.class == clazz) {
            return (T) new DefaultTimeRangeTimeEdit();
        } else {
            return null;
        }
    }

    public static void initialize() {
        EngineModule.initialize();
    }

    public static Project newProject() {
        return new DefaultProject(null);
    }

    public static void fillSessionData(Intent intent, Project project) {
        DefaultSessionClient.fillSessionData(intent, project);
    }

    /**
     * Builds a new ParserConfig on every call, so the registrations here affect only parsers that
     * are given this config.
     */
    public static ParserConfig newParserConfig() {
        // abstract types mapped to their concrete implementations
        final Map<Class<?>, Class<?>> typeMap = new HashMap<>(3);
        typeMap.put(Track.class, AbstractTrack.class);
        typeMap.put(Drawing2D.class, AbstractDrawing2D.class);
        final TypeRegistrar typeRegistrar = new TypeRegistrar(typeMap);

        // transforms are deserialized from their string form
        final Map<Class<?>, Deserializer<String, ?>> transformFactoryMap = new HashMap<>(4);
        transformFactoryMap.put(LayerTransform.class, DeserializerFactory::parseLayerTransform);
        transformFactoryMap.put(ImageTransform.class, DeserializerFactory::parseImageTransform);
        transformFactoryMap.put(VideoTransform.class, DeserializerFactory::parseVideoTransform);
        transformFactoryMap.put(TextTransform.class, DeserializerFactory::parseTextTransform);
        final DeserializerRegistrar factoryRegistrar = new DeserializerRegistrar(transformFactoryMap);

        ParserConfig compatGlobalConfig = new ParserConfig();
        typeRegistrar.register(compatGlobalConfig);
        factoryRegistrar.register(compatGlobalConfig);
        return compatGlobalConfig;
    }

    public static CameraController newCameraClient(Context context, CameraController.Callback callback, boolean oesTextureEnable) {
        // A device that requires OES textures forces the flag on; the caller can turn it on but
        // never off for such a device.
        oesTextureEnable |= DeviceFeatures.isOesTextureRequired();
        Handler handler = new Handler(Looper.getMainLooper());
        Tracker tracker = Trackers.TRACKER;
        // The factory is called with the controller and builds a camera helper from the
        // controller's active characteristic set, using the global tracker.
        final CameraControllerFactory<CameraController> factory = (CameraController controller) -> {
            return CameraHelper.create(context, tracker, controller.getActiveCameraCharacteristicSet());
        };

        // The callback may be null, as the shorter overloads pass; it is set after construction.
        CameraController cameraClient = new CameraClient(context, handler, oesTextureEnable, factory);
        cameraClient.setCallback(callback);

        return cameraClient;
    }

    public static CameraController newCameraClient(Context context, CameraController.Callback callback) {
        return newCameraClient(context, callback, false);
    }

    public static CameraController newCameraClient(Context context, boolean oesTextureEnable) {
        return newCameraClient(context, null, oesTextureEnable);
    }

    public static CameraController newCameraClient(Context context) {
        return newCameraClient(context, null, false);
    }

    public static CompositionClient newCompositionClient(Context context) {
        // Every composition client gets its own CompositionContext bound to the global tracker.
        CompositionContext compositionContext = new CompositionContext(context, Trackers.TRACKER);
        return new DefaultCompositionClient(compositionContext);
    }
}
