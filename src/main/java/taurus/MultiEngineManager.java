/*
 * Keeps one proxy method channel per Flutter engine id and routes traffic both ways over it.
 * attachEngine builds the channel and that engine's handler list, then registerMethodHandlers
 * installs a listener that checks each incoming call and hands it to the handler whose method name
 * matches. Outgoing traffic goes through callDartMethod and dispatchEvent. Both wrap a name and
 * arguments into a map and post the invoke to MainThreadHandler. The per-engine and all-engine
 * variants only look channels up in engineMap. Both maps share the same engine id as key.
 */
package taurus;

import android.text.TextUtils;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 多引擎通信管理器
 */
public class MultiEngineManager {

    /**
     * Lazily created single instance, volatile so the double-checked creation in getInstance
     * publishes a fully built object to other threads.
     */
    private static volatile MultiEngineManager instance;

    /**
     * Engine id to the channel built for that engine; every outgoing call and event looks its
     * channel up here.
     */
    private final Map<String, MethodChannel>   engineMap;
    /**
     * Engine id to the handlers consulted for calls arriving on that engine's channel, filled
     * together with engineMap in attachEngine.
     */
    private final Map<String, List<MethodCallHandler>> handlerMap;

    private MultiEngineManager() {
        this.engineMap = new HashMap<>();
        this.handlerMap = new HashMap<>();
    }

    public static MultiEngineManager getInstance() {
        if (instance == null) {
            synchronized (MultiEngineManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new MultiEngineManager();
                }
            }
        }

        return instance;
    }

    public void attachEngine(String engineId, FlutterEngine engine) {
        // An empty id or null engine is ignored, so nothing is registered and later calls for that
        // id find no channel.
        if (TextUtils.isEmpty(engineId) || engine == null) {
            return;
        }

        MethodChannel channel = new MethodChannel(engine.b(), "com.dingtalk.proxy.method", MethodCodecs.INSTANCE);
        // A repeated id replaces the earlier channel and handler list, since both maps are keyed
        // by engineId.
        engineMap.put(engineId, channel);

        // Each engine gets fresh handler instances; calls whose method matches none of these three
        // names fall to the default error path.
        List<MethodCallHandler> handlers = new ArrayList<>();
        handlers.add(new AppSettingCallHandler());
        handlers.add(new UpdateConfigCallHandler());
        handlers.add(new PluginApiCallHandler());
        handlerMap.put(engineId, handlers);

        // Sets listeners again on every channel in engineMap, not just the new one, so earlier
        // engines have theirs replaced each time an engine attaches.
        registerMethodHandlers();
    }

    private void registerMethodHandlers() {
        if (engineMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, MethodChannel> entry : engineMap.entrySet()) {
            final String engineId = entry.getKey();
            MethodChannel channel = entry.getValue();
            final List<MethodCallHandler> methodHandlers = handlerMap.get(engineId);
            if (null != channel) {
                // The anonymous listener captures this engine's own handler list, so dispatch
                // stays per engine.
                channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
                        FlutterLogger.log("multi engine new method call: " + methodCall.method);
                        // An empty method name is reported under "channel" code 100 and answered
                        // with failure code 1 before any handler is consulted.
                        if (TextUtils.isEmpty(methodCall.method)) {
                            FlutterStatistics.commitFrameworkException("channel", "100");
                            FlutterLogger.log("multi engine invalid method name");
                            MethodCallHandler.sendFailure(result, 1, null);
                            return;
                        }

                        // Null arguments pass; anything other than a Map or an org.json JSONObject
                        // is rejected with failure code 2, so handlers can rely on one of those
                        // two shapes.
                        if (methodCall.arguments != null) {
                            if (!(methodCall.arguments instanceof Map) && !(methodCall.arguments instanceof JSONObject)) {
                                FlutterStatistics.commitFrameworkException("channel", "101");
                                FlutterLogger.log("multi engine invalid argument type");
                                MethodCallHandler.sendFailure(result, 2, null);
                                return;
                            }
                        }

                        boolean haveHandle = false;
                        if (methodHandlers != null && !methodHandlers.isEmpty()) {
                            for (MethodCallHandler handler : methodHandlers) {
                                MethodCallExecutor executor = handler.getExecutor();
                                // Every handler that has an executor and whose name equals the
                                // method runs; the loop does not stop at the first match.
                                if (executor != null && TextUtils.equals(methodCall.method, handler.getMethodName())) {
                                    executor.execute(methodCall, result);
                                    haveHandle = true;
                                }
                            }

                            // With no match the call is reported as code 102 and answered by
                            // DefaultErrorCallHandler, so the caller still receives a reply.
                            if (!haveHandle) {
                                FlutterStatistics.commitFrameworkException("channel", "102");
                                DefaultErrorCallHandler defaultErrorCallHandler = new DefaultErrorCallHandler();
                                defaultErrorCallHandler.getExecutor().execute(methodCall, result);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 向所有engine调用dart侧暴露的方法
     */
    public void callDartMethodOnAllEngines(final String methodName, final Map arguments, final MethodChannel.Result result) {
        if (engineMap.isEmpty()) {
            return;
        }

        // The same result callback is handed to every engine's invoke, so it can be called once
        // per engine.
        for (MethodChannel channel : engineMap.values()) {
            if (channel != null) {
                callDartMethod(channel, methodName, arguments, result);
            }
        }

    }

    /**
     * 向指定id的engine调用dart侧暴露的方法
     */
    public void callDartMethodOnEngine(String engineId, final String methodName, final Map arguments, final MethodChannel.Result result) {
        if (TextUtils.isEmpty(engineId)) {
            return;
        }

        if (engineMap.isEmpty()) {
            return;
        }

        // An unknown id yields null, which callDartMethod reports under "dartCallNative" code 200
        // instead of invoking.
        MethodChannel channel = engineMap.get(engineId);
        callDartMethod(channel, methodName, arguments, result);
    }

    /**
     * 使用engine级别的methodChannel调用dart侧暴露的方法
     */
    public void callDartMethod(final MethodChannel channel, final String methodName, final Map arguments, final MethodChannel.Result result) {
        if (channel != null) {
            // Dart always receives the fixed method "native.method" with a map holding name and
            // arguments; for example, name "refresh" gives {"name":"refresh","arguments":...}.
            final HashMap<String, Object> wrapper = new HashMap<>();
            wrapper.put("name", methodName);
            wrapper.put("arguments", arguments);
            // The invoke is deferred to MainThreadHandler, so this method returns before the call
            // is sent and result is answered later.
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("native.method", wrapper, result);
                    FlutterLogger.log("multi engine invoke dart method, name=", methodName, ", arguments=", arguments);
                }
            });
        } else {
            FlutterStatistics.commitFrameworkException("dartCallNative", "200");
        }
    }

    /**
     * 向所有engine通信 发送native到dart 的消息
     */
    public void dispatchEventToAllEngines(String name, Object arguments) {
        if (engineMap.isEmpty()) {
            return;
        }

        // Null channels are not skipped here; dispatchEvent reports each one under "dispatch" code
        // 200.
        for (MethodChannel channel : engineMap.values()) {
            dispatchEvent(channel, name, arguments);
        }
    }

    /**
     * 指定engine id 通信 发送native到dart 的消息
     */
    public void dispatchEventToEngine(String engineId, String name, Object arguments) {
        if (TextUtils.isEmpty(engineId)) {
            return;
        }

        if (engineMap.isEmpty()) {
            return;
        }

        MethodChannel channel = engineMap.get(engineId);
        dispatchEvent(channel, name, arguments);
    }

    /**
     * 指定channel通信 发送native到dart 的消息
     */
    public void dispatchEvent(final MethodChannel channel, final String name, final Object arguments) {
        if (channel != null) {
            // Events use the same name and arguments wrapper but the method "native.event" and no
            // result callback, so Dart cannot reply.
            final HashMap<String, Object> wrapper = new HashMap<>();
            wrapper.put("name", name);
            wrapper.put("arguments", arguments);

            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("native.event", wrapper);
                    FlutterLogger.log("multi engine dispatch event, name=", name, ", arguments=", arguments);
                }
            });
        } else {
            FlutterStatistics.commitFrameworkException("dispatch", "200");
        }
    }
}
