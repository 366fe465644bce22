/*
 * Process-wide static switches and defaults for APM monitoring. ApmConfigLoader reads several of
 * them as fallbacks and overwrites them during init. Until init runs, readers see the initial
 * values declared here.
 */
package taurus;

import com.taobao.monitor.impl.common.PageVisibleAlgorithm;

/**
 * APM全局配置类
 * 集中管理APM模块的全局状态开关
 */
public class ApmGlobalConfig {

    
    public static int sampleLevel = 1;

    public static boolean debugMode = false;

    public static boolean forceOffline = false;

    public static boolean needAnalysis = true;

    public static boolean needBlackPageDM = false;
    
    public static boolean needUtNetworkSample = true;
    

    public static boolean needGlobalFlag = true;
    public static boolean needUploadFlag = true;

    public static boolean needProcedureFlag = true;

    public static boolean syncProcedureFlag = true;
    
    public static final String NEED_APM_SPEED_KEY = "needApmSpeed";
    
    public static final String NEED_DATAHUB_KEY = "needDatahub";

    /**
     * The loader uses only this constant's ordinal, as the fallback int for the stored
     * default_algorithm, so reordering PageVisibleAlgorithm constants changes what an absent key
     * resolves to.
     */
    public static PageVisibleAlgorithm defaultAlgorithm = PageVisibleAlgorithm.CANVAS;

    public static boolean needLaunchVisibleCalculateChange = true;

    /**
     * An empty string means no trace id. The loader replaces it with the stored id and blanks it
     * again once the stored expiry time has passed.
     */
    public static String realtimeDisplayTraceId = "";
    
}
