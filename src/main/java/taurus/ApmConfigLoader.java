/*
 * Copies persisted APM switches into static fields of ApmGlobalConfig, DynamicConstants,
 * SpeedConfig, ProcedureConfig and SwitchHolder, which the rest of the monitor then reads. The
 * sources are the private "apm" SharedPreferences and a caller-supplied map. init runs fixed
 * steps: the speed flag from the map, then feature flags from the stored isApm value and
 * ABGlobal.isFeatureOpened (gated by the map's needApmSpeed entry), then sampling switches mostly
 * tied to a master global_sample flag, a random per-page sampling draw, and finally expiry of a
 * stored trace id. All results live in static state, so calling init again re-reads and overwrites
 * them.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.android.ab.api.ABGlobal;
import com.taobao.android.speed.TBSpeed;
import com.taobao.application.common.impl.AppPreferencesImpl;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.PageVisibleAlgorithm;

import java.util.HashMap;
import java.util.Random;

/**
 * APM配置参数加载器
 * 负责从SharedPreferences中加载各种配置参数
 */
public class ApmConfigLoader {

    /**
     * Tag under which resolved parameter values are passed to ParamLogger.log.
     */
    private static final String TAG = "ParamCache";

    private ApmConfigLoader() {
        // 私有构造函数，防止外部实例化
    }

    /**
     * Holder idiom: the JVM initializes InstanceHolder on the first call, and class initialization
     * runs once even under concurrent calls, so every caller gets the same instance.
     */
    public static ApmConfigLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化APM配置参数
     * @param application 应用程序实例，用于获取SharedPreferences
     * @param needResult 控制参数映射，包含需要初始化的配置项
     */
    public void init(Application application, HashMap<String,Object> needResult) {
        // 加载性能监控标志
        applySpeedFlag(needResult);

        // 获取APM配置存储
        SharedPreferences preferences = application.getSharedPreferences("apm", Context.MODE_PRIVATE);

        // 加载功能开关标志
        applyApmFeatureFlags(application, preferences, needResult);

        // 加载采样配置
        applySampleConfig(preferences, needResult);

        // 加载特殊页面性能采样配置
        applySpecialPageSample(preferences);

        // 清除过期的实时展示Trace ID
        clearExpiredTraceId(preferences);
    }

    

    /**
     * 应用性能监控标志
     */
    private void applySpeedFlag(HashMap<String,Object> needResult) {
        // A null map leaves SpeedConfig.speedFlag as it was rather than resetting it.
        if (needResult != null) {
            // Any value that is not a String, including a missing key, resets the flag to
            // "normal". For example, an Integer 1 stored under speedFlag yields "normal".
            Object speedFlag = needResult.get("speedFlag");
            if (speedFlag instanceof String) {
                SpeedConfig.speedFlag = (String) speedFlag;
            } else {
                SpeedConfig.speedFlag = "normal";
            }
        }
    }

    /**
     * 应用APM功能开关标志
     */
    private void applyApmFeatureFlags(Application application, SharedPreferences preferences, HashMap<String,Object> needResult) {
        // 检查是否需要配置APM速度
        if (LongParser.toBoolean(needResult == null ? null : needResult.get(ApmGlobalConfig.NEED_APM_SPEED_KEY), true)) {
            // 从SP中读取监控开关标识位
            boolean isApmFlag = preferences.getBoolean("isApm", true);

            // 保存APM监控标志
            AppPreferencesImpl.instance().putBoolean("isApm", isApmFlag);

            // 结合TBSpeed判断是否为极速版本并保存
            AppPreferencesImpl.instance().putBoolean("isApmSpeed", isApmFlag & TBSpeed.isSpeedEdition(application, "apm"));

            // 加载ApmAddBlackPageDM开关
            ApmGlobalConfig.needBlackPageDM = ABGlobal.isFeatureOpened(application,"ApmAddBlackPageDM");

            // 加载预热启动判断开关
            DynamicConstants.needPreHotLaunchJudge=ABGlobal.isFeatureOpened(application,"ApmPreHotLaunchJudge");

            // 加载修复落地页判断需求
            DynamicConstants.needFixLandingPageJudge=ABGlobal.isFeatureOpened(application,"ApmFixLandingPageJudge");

            // 加载修复进程初始化耗时开关
            DynamicConstants.needFixProcessInitDuration=ABGlobal.isFeatureOpened(application,"ApmFixProcessInitDuration");

            // 加载修复可交互时间缺失开关
            DynamicConstants.needFixInteractiveMiss=ABGlobal.isFeatureOpened(application,"ApmFixInteractiveMiss");

            // 加载接收外部事件需求
            DynamicConstants.needReceiveOuterEvent=ABGlobal.isFeatureOpened(application,"ApmReceiveOuterEvent");
        }
    }

    /**
     * 应用各种采样配置
     */
    private void applySampleConfig(SharedPreferences preferences, HashMap<String,Object> needResult) {
        // 从SP中读取是否整体采样开启标识
        boolean globalSampleFlag = preferences.getBoolean("global_sample", true);
        // global_sample is a master switch. When it is stored false, every flag below built with
        // && is forced false. Flags built with ||, such as weex parent, weex end in F2B, master
        // view, wx runtime info, the AM hook downgrade and the remove fix, are forced true
        // whatever their own keys say.
        ParamLogger.log(TAG, "global_sample", globalSampleFlag);

        // 从SP中读取是否监控网络访问序列开启标识
        ApmGlobalConfig.needUtNetworkSample = preferences.getBoolean("ut_network_sample", ApmGlobalConfig.needUtNetworkSample);
        // The ut_network_sample value above ignores global_sample. A missing key keeps the static
        // value that was in place before init.
        ParamLogger.log(TAG, "ut_network_sample", ApmGlobalConfig.needUtNetworkSample);

        // 从SP中读取是否监控Activity页面识别标识
        DynamicConstants.needActivityPage = preferences.getBoolean("need_activity_page",true);
        // need_activity_page also skips global_sample and defaults to true, so Activity page
        // recognition stays on even when global sampling is off.
        ParamLogger.log(TAG, "need_activity_page", DynamicConstants.needActivityPage);

        // 从SP中读取是否监控页面加载开启标识
        DynamicConstants.needPageLoad = globalSampleFlag && preferences.getBoolean("page_load_sample",DynamicConstants.needPageLoad);
        // The && pattern works like this. With global_sample true and page_load_sample absent, the
        // current DynamicConstants value is kept. With global_sample false, the result is false
        // and the stored key never matters.
        ParamLogger.log(TAG, "page_load_sample", DynamicConstants.needPageLoad);

        // 从SP中读取是否监控Fragment生命周期监控开启标识
        DynamicConstants.needFragmentLifecycle = globalSampleFlag && preferences.getBoolean("fragment_lifecycle_sample",DynamicConstants.needFragmentLifecycle);
        ParamLogger.log(TAG, "fragment_lifecycle_sample", DynamicConstants.needFragmentLifecycle);

        // 从SP中读取是否监控Fragment页面识别监控开启标识
        DynamicConstants.needFragment = globalSampleFlag && preferences.getBoolean("fragment_page_load_sample",DynamicConstants.needFragment);
        ParamLogger.log(TAG, "fragment_page_load_sample", DynamicConstants.needFragment);

        // 从SP中读取是否监控自定义页面开启标识
        DynamicConstants.needCustomPage = globalSampleFlag && preferences.getBoolean("custom_page_sample",DynamicConstants.needCustomPage);
        ParamLogger.log(TAG, "custom_page_sample", DynamicConstants.needCustomPage);

        // 从SP中读取是否复制流程参数Map的开启标识
        ProcedureConfig.needParamMapCopy = globalSampleFlag && preferences.getBoolean("need_procedure_param_map_copy",false);
        // ProcedureConfig is always written, but SwitchHolder receives the value only when
        // syncProcedureFlag is set, so with that flag off the two can hold different values.
        if (ApmGlobalConfig.syncProcedureFlag) {
            SwitchHolder.needParamMapCopy = ProcedureConfig.needParamMapCopy;
        }
        ParamLogger.log(TAG, "need_procedure_param_map_copy", ProcedureConfig.needParamMapCopy);

        // 从SP中读取默认采集算法
        DynamicConstants.defaultAlgorithm = PageVisibleAlgorithm.valueOf(preferences.getInt("default_algorithm", ApmGlobalConfig.defaultAlgorithm.ordinal()));
        // The stored int goes through PageVisibleAlgorithm.valueOf, with the ordinal of
        // ApmGlobalConfig.defaultAlgorithm as the fallback. This value is not gated by
        // global_sample.
        ParamLogger.log(TAG, "default_algorithm", DynamicConstants.defaultAlgorithm);

        // 从SP中读取是否开启BadToken Hook标识
        DynamicConstants.openBadTokenHook = globalSampleFlag && preferences.getBoolean("open_bad_token_hook",true);

        // 从SP中读取是否开启canvas页面可视算法
        DynamicConstants.needCanvasAlgorithm = globalSampleFlag && preferences.getBoolean("need_canvas_algorithm",DynamicConstants.needCanvasAlgorithm);
        ParamLogger.log(TAG, "need_canvas_algorithm", DynamicConstants.needCanvasAlgorithm);

        // 从SP中读取是否开启指定View区域可视算法
        DynamicConstants.needSpecificViewAreaAlgorithm = globalSampleFlag && preferences.getBoolean("need_specific_view_area_algorithm", DynamicConstants.needSpecificViewAreaAlgorithm);
        ParamLogger.log(TAG, "need_specific_view_area_algorithm", DynamicConstants.needSpecificViewAreaAlgorithm);

        // 从SP中读取是否开启shadow可视算法
        DynamicConstants.needShadowAlgorithm = globalSampleFlag && preferences.getBoolean("need_shadow_algorithm",DynamicConstants.needShadowAlgorithm);
        ParamLogger.log(TAG, "need_shadow_algorithm", DynamicConstants.needShadowAlgorithm);

        // 从SP中读取是否需要weex流程父节点
        DynamicConstants.needWeexProcedureParent = !globalSampleFlag || preferences.getBoolean("need_weex_procedure_parent",false);
        // The inverse pattern is !globalSampleFlag || key. With global_sample false this is true.
        // With it true, the stored need_weex_procedure_parent decides, defaulting to false.
        ParamLogger.log(TAG, "need_weex_procedure_parent", DynamicConstants.needWeexProcedureParent);

        // 从SP中读取是否在F2B时结束weex流程
        DynamicConstants.endWeexProcedureInf2b = !globalSampleFlag || preferences.getBoolean("end_weex_procedure_in_f2b",false);
        ParamLogger.log(TAG, "end_weex_procedure_in_f2b", DynamicConstants.endWeexProcedureInf2b);

        // 从SP中读取是否支持master view
        DynamicConstants.supportMasterView = !globalSampleFlag || preferences.getBoolean("support_master_view",false);
        ParamLogger.log(TAG, "support_master_view", DynamicConstants.supportMasterView);

        // 从SP中读取是否分发渲染标准
        DynamicConstants.needDispatchStandard = globalSampleFlag && preferences.getBoolean("need_dispatch_render_standard",true);
        // need_dispatch_render_standard defaults to true instead of the current static, so an
        // absent key enables dispatch whenever global_sample is on.
        ParamLogger.log(TAG, "need_dispatch_render_standard", DynamicConstants.needDispatchStandard);

        // 从SP中读取是否开启帧数据采样标识
        DynamicConstants.needFrameData = globalSampleFlag && preferences.getBoolean("frame_data_sample", DynamicConstants.needFrameData);
        ParamLogger.log(TAG, "frame_data_sample", DynamicConstants.needFrameData);

        // 从SP中读取是否监控FrameMetrics开启标识
        DynamicConstants.needFrameMetrics = globalSampleFlag && preferences.getBoolean("need_frame_metrics",DynamicConstants.needFrameMetrics);
        ParamLogger.log(TAG, "need_frame_metrics", DynamicConstants.needFrameMetrics);

        // 从SP中读取是否开启启动可见计算变更标识
        ApmGlobalConfig.needLaunchVisibleCalculateChange = globalSampleFlag && preferences.getBoolean("need_launch_visible_calculate_change", ApmGlobalConfig.needLaunchVisibleCalculateChange);
        // This result is stored in ApmGlobalConfig rather than DynamicConstants, and its fallback
        // is its own pre-init value, which starts as true.
        ParamLogger.log(TAG, "need_launch_visible_calculate_change", ApmGlobalConfig.needLaunchVisibleCalculateChange);

        // 从SP中读取首帧开启标识
        DynamicConstants.needFirstFrame = globalSampleFlag && preferences.getBoolean("need_first_frame", DynamicConstants.needFirstFrame);
        ParamLogger.log(TAG, "need_first_frame", DynamicConstants.needFirstFrame);

        // 从SP中读取是否开启下次启动上传标识
        DynamicConstants.needNextLaunchUpload = globalSampleFlag && preferences.getBoolean("next_launch_upload_sample", DynamicConstants.needNextLaunchUpload);
        ParamLogger.log(TAG, "next_launch_upload_sample", DynamicConstants.needNextLaunchUpload);

        // 从SP中读取是否收集weex运行时信息
        DynamicConstants.needWxEndRuntimeInfo = !globalSampleFlag || preferences.getBoolean("need_wx_runtime_info", DynamicConstants.needWxEndRuntimeInfo);
        // Like the AM hook and remove flags below, this || flag falls back to the existing static
        // value rather than to false when its key is absent.
        ParamLogger.log(TAG, "need_wx_runtime_info", DynamicConstants.needWxEndRuntimeInfo);

        // 从SP中读取修复页面类型转换异常标识值
        DynamicConstants.needFixPageCastError = globalSampleFlag && preferences.getBoolean("need_fix_page_cast_error", DynamicConstants.needFixPageCastError);
        ParamLogger.log(TAG, "need_fix_page_cast_error", DynamicConstants.needFixPageCastError);

        // 从SP中读取降级AM Hook 到28版本标识位
        DynamicConstants.needDowngradeHookAMTo28 = !globalSampleFlag || preferences.getBoolean("need_downgrade_hook_AM_to_28", DynamicConstants.needDowngradeHookAMTo28);
        // Because this uses the || form, turning global sampling off forces the AM hook downgrade
        // on.
        ParamLogger.log(TAG, "need_downgrade_hook_AM_to_28", DynamicConstants.needDowngradeHookAMTo28);

        // 从SP中读取是否监控主线程标识
        DynamicConstants.needMainThreadMonitor = globalSampleFlag && preferences.getBoolean("main_thread_monitor_sample",
                DynamicConstants.needMainThreadMonitor);
        ParamLogger.log(TAG, "main_thread_monitor_sample", DynamicConstants.needMainThreadMonitor);

        // 从SP中读取生命周期打点是否在主线程标识
        DynamicConstants.needLifecyclePointInMain = globalSampleFlag && preferences.getBoolean("need_lifecycle_point_in_main",DynamicConstants.needLifecyclePointInMain);
        ParamLogger.log("need_lifecycle_point_in_main", DynamicConstants.needLifecyclePointInMain);

        // 从SP中读取 Async to sync 标识
        DynamicConstants.needAsync2SyncTime = globalSampleFlag && preferences.getBoolean("need_async_to_sync_time", DynamicConstants.needAsync2SyncTime);
        ParamLogger.log(TAG, "need_async_to_sync_time", DynamicConstants.needAsync2SyncTime);

        // 从SP中读取 优化帧采集 标识
        DynamicConstants.needOptimizedFrameCollect = globalSampleFlag && preferences.getBoolean("need_optimized_frame_collect", DynamicConstants.needOptimizedFrameCollect);
        ParamLogger.log(TAG, "need_optimized_frame_collect", DynamicConstants.needOptimizedFrameCollect);

        // 从SP中读取 手指滑动帧率
        DynamicConstants.needFingerScrollFPS = globalSampleFlag && preferences.getBoolean("need_finger_scroll_fps", DynamicConstants.needFingerScrollFPS);
        ParamLogger.log(TAG, "need_finger_scroll_fps", DynamicConstants.needFingerScrollFPS);

        // 加载卡顿率标识
        DynamicConstants.needScrollHitchRate = globalSampleFlag && preferences.getBoolean("need_scroll_hitch_rate", DynamicConstants.needScrollHitchRate);
        ParamLogger.log(TAG, "need_scroll_hitch_rate", DynamicConstants.needScrollHitchRate);

        // 加载窗口代理标识
        DynamicConstants.needWindowProxy = globalSampleFlag && preferences.getBoolean("need_window_proxy", DynamicConstants.needWindowProxy);
        ParamLogger.log(TAG, "need_window_proxy", DynamicConstants.needWindowProxy);

        // 从SP中读取电池金丝雀插件标识
        DynamicConstants.needBatteryCanary = globalSampleFlag && preferences.getBoolean("battery_canary_sample", DynamicConstants.needBatteryCanary);
        ParamLogger.log(TAG, "battery_canary_sample", DynamicConstants.needBatteryCanary);

        // 从SP中读取全局页面采样开启标识
        DynamicConstants.needGlobalPage = globalSampleFlag && preferences.getBoolean("global_page_sample", DynamicConstants.needGlobalPage);
        ParamLogger.log(TAG, "global_page_sample", DynamicConstants.needGlobalPage);

        // 从SP中读取是否开启Remove方法修复
        DynamicConstants.needFixCollectionsRemove = !globalSampleFlag || preferences.getBoolean("fix_remove_sample", DynamicConstants.needFixCollectionsRemove);
        // fix_remove_sample also uses ||, so the remove fix is forced on whenever global sampling
        // is off.
        ParamLogger.log(TAG, "fix_remove_sample", DynamicConstants.needFixCollectionsRemove);
    }

    /**
     * 应用特殊页面采样配置
     * 配置格式: 页面名:采样率,页面名:采样率
     */
    private void applySpecialPageSample(SharedPreferences preferences) {
        // The value holds comma-separated name:rate pairs. An absent key gives the empty string,
        // and the method returns before drawing any random number.
        String special_page_sample = preferences.getString("special_page_sample", "");
        try {
            if (TextUtils.isEmpty(special_page_sample)) {
                return;
            } else {
                // One draw in [0,1), seeded with the current time, is shared by every page, and a
                // page is added when the draw is below its rate. With a rate of 0.3, a draw of
                // 0.25 adds the page and a draw of 0.4 skips it. Rates of 1 or more always add,
                // and because the draw is shared, any page selected at a low rate implies
                // higher-rated pages are selected too.
                float randomSample = new Random(System.currentTimeMillis()).nextFloat();
                ParamLogger.log(TAG, "computeRandomSample", randomSample);
                String[] specPages = special_page_sample.split(",");
                // split drops trailing empty strings, so input made only of commas, such as ",,",
                // gives an empty array and adds nothing.
                if (specPages.length > 0) {
                    for (String specPage : specPages) {
                        // Entries without exactly one colon, such as "home" or "a:b:c", are
                        // skipped.
                        String[] pageInfo = specPage.split(":");
                        // A non-numeric rate makes parseFloat throw, and the outer catch ends the
                        // loop there. Pages added from earlier entries stay added, but later
                        // entries are never examined.
                        if (pageInfo.length == 2 && randomSample < Float.parseFloat(pageInfo[1])) {
                            SpecialPageSampler.addSpecialPage(pageInfo[0]);
                            ParamLogger.log(TAG, "special_page_sample", pageInfo[0]);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 清除过期的实时展示Trace ID
     */
    private void clearExpiredTraceId(SharedPreferences preferences) {
        // The stored id is published first, so it stays visible when no expiry time was stored.
        ApmGlobalConfig.realtimeDisplayTraceId = preferences.getString("realtime_display_trace_id", "");
        long validTime = preferences.getLong("realtime_trace_valid_time", -1L);

        // validTime is an epoch-millisecond deadline, and zero or the default -1 means no expiry.
        // For example, validTime 1000 with a current time of 1500 clears the static field and both
        // stored keys.
        if (validTime > 0 && System.currentTimeMillis() >= validTime) {
            ApmGlobalConfig.realtimeDisplayTraceId = "";
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("realtime_display_trace_id");
            editor.remove("realtime_trace_valid_time");
            // apply persists in the background, but the static field is already blank, so readers
            // in this process see the cleared id at once.
            editor.apply();
        }
    }
    
    /**
     * 单例实例持有者
     */
    static class InstanceHolder {
        /**
         * Created once, when getInstance first triggers initialization of InstanceHolder.
         */
        private static final ApmConfigLoader INSTANCE = new ApmConfigLoader();

        private InstanceHolder() {}
    }
}
