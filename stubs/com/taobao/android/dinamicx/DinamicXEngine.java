/*
 * Stand-in for the maker's DinamicX template renderer (a renderer, not rebuilt here). The engine
 * keeps what the app registers (event handlers, listeners, widgets, parsers) and the templates it
 * is asked for; it holds no template of its own and cannot fetch or render one, so a template
 * lookup finds nothing and a view it is asked to create comes back as an error.
 */
package com.taobao.android.dinamicx;

import android.content.Context;
import android.util.Log;

import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.RuntimeEngineConfig;

public class DinamicXEngine {

    private static final String TAG = "DinamicXEngine";
    private static Context applicationContext;
    private static volatile RuntimeEngineConfig runtimeConfig;

    private final DXEngineConfig config;
    private final Map<Long, Object> eventHandlers = new ConcurrentHashMap<>();
    private final List<Object> notificationListeners = new CopyOnWriteArrayList<>();
    private final List<DXTemplateItem> requestedTemplates = new CopyOnWriteArrayList<>();
    private final DXLongSparseArray<Object> widgets = new DXLongSparseArray<>();
    private final DXLongSparseArray<Object> parsers = new DXLongSparseArray<>();
    private boolean destroyed;

    public DinamicXEngine(DXEngineConfig config) {
        this.config = config;
        RuntimeEngineConfig global = runtimeConfig;
        if (global != null) {
            copy(global.widgets, widgets);
            copy(global.parsers, parsers);
        }
    }

    private static <T> void copy(DXLongSparseArray<T> from, DXLongSparseArray<Object> to) {
        if (from == null) {
            return;
        }
        for (int i = 0; i < from.size(); i++) {
            to.put(from.keyAt(i), from.valueAt(i));
        }
    }

    /** Sets up the renderer for the process. */
    public static void a(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }

    /** Sets up the renderer for the process with the app's parsers, widgets and modules. */
    public static void a(Context context, RuntimeEngineConfig config) {
        a(context);
        runtimeConfig = config;
    }

    public static RuntimeEngineConfig getRuntimeConfig() {
        return runtimeConfig;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public DXEngineConfig getConfig() {
        return config;
    }

    /** Registers the handler of one template event id. */
    public void a(long eventId, Object handler) {
        eventHandlers.put(eventId, handler);
    }

    public Object getEventHandler(long eventId) {
        return eventHandlers.get(eventId);
    }

    /** Registers a listener of template downloads. */
    public void a(Object notificationListener) {
        notificationListeners.add(notificationListener);
    }

    /** Asks for templates to be downloaded; there is no template service, so none arrives. */
    public void a(List<DXTemplateItem> templates) {
        requestedTemplates.addAll(templates);
        Log.w(TAG, "no template service here, not downloaded: " + templates);
    }

    /** The newest local copy of the template: the engine holds none. */
    public DXTemplateItem b(DXTemplateItem template) {
        return null;
    }

    /** Creates the root view of a template: without a renderer this is an error. */
    public DXResult<Object> b(Context context, DXTemplateItem template) {
        return new DXResult<>(null, "no DinamicX renderer to create " + template);
    }

    /** Renders data into a root view: without a renderer there is no outcome. */
    public <T> T a(Object rootView, Object data) {
        Log.w(TAG, "no DinamicX renderer to render " + rootView);
        return null;
    }

    <T> DXLongSparseArray<T> widgets() {
        @SuppressWarnings("unchecked")
        DXLongSparseArray<T> result = (DXLongSparseArray<T>) widgets;
        return result;
    }

    <T> DXLongSparseArray<T> parsers() {
        @SuppressWarnings("unchecked")
        DXLongSparseArray<T> result = (DXLongSparseArray<T>) parsers;
        return result;
    }

    public void registerWidget(long id, Object builder) {
        widgets.put(id, builder);
    }

    public void registerParser(long id, Object parser) {
        parsers.put(id, parser);
    }

    /** Start-up steps after construction (the renderer's own modules): nothing to set up here. */
    public void l() {
        Log.i(TAG, "engine " + (config == null ? null : config.bizType) + " ready");
    }

    public void n() {
    }

    public void o() {
    }

    /** Shut-down steps: drops what was registered. */
    public void q() {
        eventHandlers.clear();
        notificationListeners.clear();
    }

    public void r() {
        requestedTemplates.clear();
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
