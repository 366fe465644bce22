/*
 * Reports stability alarms for mini apps through the IM service bridge, tagging each one with the
 * module name MINI and a numeric subtype. Callers pick a code from the nested CODE_ classes and
 * call alarm; the older wrappers pass a deprecated level id as the subtype instead. Every path
 * ends in vipAlarm, which traces the alarm and sends it only outside debug mode.
 */
package com.alibaba.lightapp.runtime.miniapp.monitor;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.im.IMEngine;

import java.util.Map;

import taurus.AlarmInfo;
import taurus.ImLightAppBridge;

public class MiniVipAlarm {
    private static final String TAG = "MiniVipAlarm";
    private static final String MINI_MODULE_NAME = "MINI";

    /**
     * 对应的乳酸的级别
     */
    @Deprecated
    public static final int TYPEID_L0 = 62000;
    @Deprecated
    public static final int TYPEID_L1 = 62001;
    @Deprecated
    public static final int TYPEID_L2 = 62002;
    @Deprecated
    public static final int TYPEID_L3 = 62003;

    public static class CODE_L0 {

    }

    /**
     * The nested class only groups the codes; alarm takes the int alone, so no level is sent with
     * the report beyond the code value itself.
     */
    public static class CODE_L1 {
        public static final int BIZ_RPC_FAIL_SYNC = 205600000;   //biz接口同步返回code非200
        public static final int MINI_DOWNLOAD_FAIL_SYNC = 205600003;    //同步下载失败
        public static final int SETUP_PARAMS_ERROR = 205600004;    //setup参数错误
        public static final int RESTART_ARIVER_ERROR = 205600005;    //重启容器异常
        public static final int VIDEO_VIEW_PLAY_ERROR = 205600006;    //播放器播放失败
        public static final int EVENT_TRACKER_ERROR = 205600007;
        public static final int RV_ERROR_STATUS = 205600008;    //小程序状态异常
        public static final int H5_PAGE_ABNORMAL = 205600009;    //H5页面状态异常
        public static final int MINI_OPEN_FAIL_V1 = 205600010;    //小程序无法打开
        public static final int MINI_OPEN_FAIL_V2 = 205600011;    //小程序无法打开
        public static final int UC_INIT_FAIL = 205600012;    //UC内核初始化失败
        public static final int H5_BLACK = 205600013;    //H5白屏
        public static final int MINI_BLACK = 205600015;    //小程序白屏



        public static final int DX_RENDER_FAIL = 205600016;    //Dx组件渲染失败

        public static final int MINI_WIDGET_FIRST_WHITE = 205600018;    //小组件第一次白屏
        public static final int MINI_WIDGET_SECOND_WHITE = 205600019;   //小组件第二次白屏
        public static final int MINI_WIDGET_PAGE_FAIL = 205600023;    //小组件pageExecuteFail
        public static final int JSENGINE_FORCE_CLEAR = 205600024;    //jsEngine主动清除
        public static final int MINI_WIDGET_PAGE_VIEW_NULL = 205600025;    //小组件pageViewNull

        public static final int RENDER_PROCESS_GONE = 205600028;    //渲染进程挂掉

        public static final int MINI_PILL_RETURN_NULL = 2021080607;

    }

    public static class CODE_L2 {
        public static final int BIZ_RPC_FAIL_ASYNC = 205600001;   //biz接口异步返回code非200
        public static final int MINI_DOWNLOAD_FAIL_ASYNC = 205600002;   //异步下载失败
        public static final int H5_DEAD = 205600014; //H5进程crash
        public static final int DX_WIDGET_ERROR = 205600017;   //dx组件error

        public static final int MINI_WIDGET_WEEX_FAIL = 205600022;    //weex容器失败

        public static final int MINI_WIDGET_WRONG_CHANNEL = 205600026;    //通道错误
        public static final int MINI_WIDGET_INVALID_INFO = 205600027;	//小组件信息无效
        public static final int MINI_WIDGET_INVALID_SIZE = 205600029;	//小组件size无效

        public static final int H5_LONG_RENDER = 205600030;   //H5页面渲染时间过长
        public static final int H5_MAIN_DOC_ERROR = 205600031;    //H5主文档加载失败
        public static final int WARN_APP_OPEN = 205600033;

        public static final int H5_BLANK_PAGE = 205600032;

        public static final int MINI_OFFLINE_LOAD_OVERTIME = 205600034;       //离线加载超时

    }

    /**
     * Sends TYPEID_L1 itself as the subtype, so these reports carry the level id rather than a
     * detail code. The two methods below do the same with L2 and L3.
     */
    @Deprecated
    public static void alarmStabilityHigh(String description, Map<String, String> extraMap) {
        vipAlarm(description, extraMap, TYPEID_L1);
    }

    @Deprecated
    public static void alarmStabilityLow(String description, Map<String, String> extraMap) {
        vipAlarm(description, extraMap, TYPEID_L2);
    }

    @Deprecated
    public static void vipAlarmPerf(String description, Map<String, String> extraMap) {
        vipAlarm(description, extraMap, TYPEID_L3);
    }

    /**
     *
     * @param subtype 报警明细code，定义在该类的常量中
     * @param subtypeDesc 报警描述
     * @param reason 附加信息
     */
    public static void alarm(int subtype, String subtypeDesc, Map<String, String> reason) {
        // Puts the arguments into vipAlarm's order; the subtype is sent unchanged.
        vipAlarm(subtypeDesc, reason, subtype);
    }

    /**
     * Package-private so that MiniLogger.vipAlarm can reach it. In debug mode the method does
     * nothing, with no trace and no report. Otherwise it logs the description and subtype under
     * the mini_app module. It then fills a new AlarmInfo with module MINI and the caller's map as
     * reason, and passes it to the ImLightAppBridge service obtained from IMEngine.
     */
    static void vipAlarm(String subtypeDesc, Map<String, String> reason, int subtype) {
        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            // The trace goes through MiniLogger.traceApp, so depending on its switch it may be
            // written on a background thread after the report is sent.
            MiniLogger.traceApp(TAG, subtypeDesc, subtype);
            AlarmInfo alarmInfo = new AlarmInfo();
            alarmInfo.moduleName = MINI_MODULE_NAME;
            alarmInfo.subtype = subtype;
            alarmInfo.subtypeDesc = subtypeDesc;
            alarmInfo.reason = reason;
            ImLightAppBridge vipAlarmService = IMEngine.getIMService(ImLightAppBridge.class);
            vipAlarmService.reportAlarm(alarmInfo);
        }
    }

}
