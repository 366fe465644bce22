/*
 * Stand-in for the maker's APM SDK (performance monitoring, served by no registry here): its
 * switches, which the app's APM configuration loader sets from stored settings.
 */
package com.taobao.monitor.impl.common;

public class DynamicConstants {

    public static volatile boolean endWeexProcedureInf2b;
    public static volatile boolean needActivityPage;
    public static volatile boolean needAsync2SyncTime;
    public static volatile boolean needBatteryCanary;
    public static volatile boolean needCanvasAlgorithm;
    public static volatile boolean needCustomPage;
    public static volatile boolean needDispatchStandard;
    public static volatile boolean needDowngradeHookAMTo28;
    public static volatile boolean needFingerScrollFPS;
    public static volatile boolean needFirstFrame;
    public static volatile boolean needFixCollectionsRemove;
    public static volatile boolean needFixInteractiveMiss;
    public static volatile boolean needFixLandingPageJudge;
    public static volatile boolean needFixPageCastError;
    public static volatile boolean needFixProcessInitDuration;
    public static volatile boolean needFragment;
    public static volatile boolean needFragmentLifecycle;
    public static volatile boolean needFrameData;
    public static volatile boolean needFrameMetrics;
    public static volatile boolean needGlobalPage;
    public static volatile boolean needLifecyclePointInMain;
    public static volatile boolean needMainThreadMonitor;
    public static volatile boolean needNextLaunchUpload;
    public static volatile boolean needOptimizedFrameCollect;
    public static volatile boolean needPageLoad;
    public static volatile boolean needPreHotLaunchJudge;
    public static volatile boolean needReceiveOuterEvent;
    public static volatile boolean needScrollHitchRate;
    public static volatile boolean needShadowAlgorithm;
    public static volatile boolean needSpecificViewAreaAlgorithm;
    public static volatile boolean needWeexProcedureParent;
    public static volatile boolean needWindowProxy;
    public static volatile boolean needWxEndRuntimeInfo;
    public static volatile boolean openBadTokenHook;
    public static volatile boolean supportMasterView;
    public static volatile PageVisibleAlgorithm defaultAlgorithm = PageVisibleAlgorithm.SHADOW;
}
