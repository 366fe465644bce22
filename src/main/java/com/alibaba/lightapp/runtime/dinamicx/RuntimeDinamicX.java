/*
 * Builds the shared DinamicX runtime setup at most once per process, with retries allowed until
 * one attempt succeeds. It creates the image, downloader, monitor and remote-debug-log modules,
 * and adds the mini-widget template downloader to the downloader module. It also builds two tables
 * keyed by long ids: custom expression parsers and widget builders. It passes all of these, with
 * the context, to DinamicXEngine.a. Feature switches are read while the tables are built, so their
 * values at the first successful init decide which parsers and widgets exist. Cost and outcome of
 * each attempt go to RuntimeStatistics.
 */
package com.alibaba.lightapp.runtime.dinamicx;

import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.dinamicx.miniwidget.MiniWidgetDXDownloader;
import com.alibaba.lightapp.runtime.dinamicx.module.DDDXAppMonitorImpl;
import com.alibaba.lightapp.runtime.dinamicx.module.DDDXDownloaderImpl;
import com.alibaba.lightapp.runtime.dinamicx.module.DDDXRemoteDebugLogImpl;
import com.alibaba.lightapp.runtime.dinamicx.module.DDDXWebImageImpl;
import com.alibaba.lightapp.runtime.dinamicx.parser.DXDtAdaptFontSizeParser;
import com.alibaba.lightapp.runtime.dinamicx.parser.DXDtArrayAppendParser;
import com.alibaba.lightapp.runtime.dinamicx.parser.DXDtDarkModeParser;
import com.alibaba.lightapp.runtime.dinamicx.parser.DXDtI18nParser;
import com.alibaba.lightapp.runtime.dinamicx.parser.DXDtListFilterParser;
import com.alibaba.lightapp.runtime.dinamicx.parser.DXDtMapAppendParser;
import com.alibaba.lightapp.runtime.dinamicx.parser.DXDtMediaHeightParser;
import com.alibaba.lightapp.runtime.dinamicx.parser.DXDtMediaUrlParser;
import com.alibaba.lightapp.runtime.dinamicx.parser.DXDtMediaWidthParser;
import com.alibaba.lightapp.runtime.dinamicx.parser.DXDtServerTimeStampParser;
import com.alibaba.lightapp.runtime.dinamicx.parser.DXDtTimeFormatParser;
import com.alibaba.lightapp.runtime.dinamicx.parser.DXDtUrlDecodeParser;
import com.alibaba.lightapp.runtime.dinamicx.parser.DXDtUrlEncodeParser;
import com.alibaba.lightapp.runtime.dinamicx.parser.DXParserAvailableParser;
import com.alibaba.lightapp.runtime.dinamicx.parser.DXVersionEqualOrNewerThanParser;
import com.alibaba.lightapp.runtime.dinamicx.parser.DXWidgetAvailableParser;
import com.alibaba.lightapp.runtime.dinamicx.view.DXDDChartViewWidgetNode;
import com.alibaba.lightapp.runtime.dinamicx.view.DXDDEmotionFastTextViewWidgetNode;
import com.alibaba.lightapp.runtime.dinamicx.view.DXDDEmotionTextViewWidgetNode;
import com.alibaba.lightapp.runtime.dinamicx.view.DXDDEventViewWidgetNode;
import com.alibaba.lightapp.runtime.dinamicx.view.DXDDExposeViewWidgetNode;
import com.alibaba.lightapp.runtime.dinamicx.view.DXDDFlowLayoutWidgetNode;
import com.alibaba.lightapp.runtime.dinamicx.view.DXDDIconFontViewWidgetNode;
import com.alibaba.lightapp.runtime.dinamicx.view.DXDDIconViewWidgetNode;
import com.alibaba.lightapp.runtime.dinamicx.view.DXDDLoadingViewWidgetNode;
import com.alibaba.lightapp.runtime.dinamicx.view.DXDDRichTextViewWidgetNode;
import com.alibaba.lightapp.runtime.dinamicx.view.DXDDVideoViewWidgetNode;
import com.alibaba.lightapp.runtime.dinamicx.view.DXDtTimingViewWidgetNode;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.model.DXLongSparseArray;

import taurus.DXFunctionParser;
import taurus.DXWidgetBuilder;
import taurus.EventNames;
import taurus.RuntimeEngineConfig;

public class RuntimeDinamicX {
    private static final String TAG = "RuntimeDinamicX";
    /**
     * Cost reported to statistics when init throws, because no valid duration was measured.
     */
    private static final long INIT_TIME_VALUE_NULL = -1;
    /**
     * Set only after DinamicXEngine.a returns without throwing. It stays false on a null context
     * or an exception, so a later call builds everything again.
     */
    private static volatile boolean sIsInited = false;

    /**
     * Synchronized, so two threads calling at once cannot both run the setup. Once sIsInited is
     * true, every later call returns at once.
     */
    public static synchronized void init(Context context) {
        if (sIsInited) {
            return;
        }
        try {
            // Timing starts before the modules and tables are built, so the reported cost covers
            // all of them plus the engine call.
            long start = System.currentTimeMillis();
            DDDXWebImageImpl webImage = new DDDXWebImageImpl();
            DDDXDownloaderImpl downloader = new DDDXDownloaderImpl();
            // MiniWidgetDXDownloader is attached here before the downloader goes into the config,
            // so it is in place by the time DinamicXEngine.a receives it.
            downloader.addDownloader(new MiniWidgetDXDownloader());
            DDDXAppMonitorImpl appMonitor = new DDDXAppMonitorImpl();
            DDDXRemoteDebugLogImpl remoteDebugLog = new DDDXRemoteDebugLogImpl();
            // The debug flag follows the app's running mode as reported by Doraemon.
            boolean isDebug = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;

            DXLongSparseArray<DXFunctionParser> parsers = genParsers();
            DXLongSparseArray<DXWidgetBuilder> widgets = genWidgets();
            RuntimeEngineConfig.Builder builder =
                    new RuntimeEngineConfig.Builder()
                            .setDebug(isDebug)
                            .setParsers(parsers)
                            .setWidgets(widgets)
                            .setWebImage(webImage)
                            .setDownloader(downloader)
                            .setAppMonitor(appMonitor)
                            .setRemoteDebugLog(remoteDebugLog);
            // Context is checked only after the modules are built and the switches are read, so a
            // null context still does that work. It then returns with no statistics record and
            // leaves the flag false.
            if (context == null) {
                DXLogger.trace(TAG, "DX init fail, context = null");
                return;
            }
            DinamicXEngine.a(context, builder.build());

            // Set after the engine call. If that call throws, control jumps to the catch and the
            // flag stays false, so the next init tries again.
            sIsInited = true;
            long costTime = System.currentTimeMillis() - start;
            DXLogger.trace(TAG, "DX init succeed, cost time =", costTime);
            RuntimeStatistics.commitDXInitPerf(true, costTime, null);
        } catch (Throwable e) {
            DXLogger.traceE(TAG, "DX init error", e.getMessage());
            RuntimeStatistics.commitDXInitPerf(false, INIT_TIME_VALUE_NULL, e.getMessage());
        }
    }

    /**
     * Fills the array in an instance initializer of an anonymous subclass. Keys come from
     * EventNames.idOf applied to the expression names, so a template must use exactly these
     * strings for its parser to be found.
     */
    private static DXLongSparseArray<DXFunctionParser> genParsers() {
        return new DXLongSparseArray<DXFunctionParser>() {
            {
                // 数组、字典 add 方法
                put(EventNames.idOf("dtMapAppend"), new DXDtMapAppendParser());
                put(EventNames.idOf("dtArrayAppend"), new DXDtArrayAppendParser());
                // 通过媒体id获取媒体url的方法
                put(EventNames.idOf("dtMediaId2Url"), new DXDtMediaUrlParser());
                // 获取当前dark模式下的颜色
                put(EventNames.idOf("dtDarkModeAdapter"), new DXDtDarkModeParser());
                // 获取服务器当前时间戳
                put(EventNames.idOf("dtServerTimeStamp"), new DXDtServerTimeStampParser());
                // i18n替换
                put(EventNames.idOf("dti18NAdapter"), new DXDtI18nParser());
                // 通过媒体id获取媒体宽度
                put(EventNames.idOf("dtMediaWidth"), new DXDtMediaWidthParser());
                // 通过媒体id获取媒体高度
                put(EventNames.idOf("dtMediaHeight"), new DXDtMediaHeightParser());
                // 时间格式化
                put(EventNames.idOf("dtTimeFormat"), new DXDtTimeFormatParser());
                // 判断版本是否大于等于
                put(EventNames.idOf("dtVersionEqualOrNewerThan"), new DXVersionEqualOrNewerThanParser());
                // 是否支持某个parser
                put(EventNames.idOf("dtParserAvailable"), new DXParserAvailableParser());
                // 是否支持某个DinamicX容器
                put(EventNames.idOf("dtWidgetAvailable"), new DXWidgetAvailableParser());
                // 字号适配
                put(EventNames.idOf("dtAdaptFontSize"), new DXDtAdaptFontSizeParser());

                // These three parsers exist only if the switch is on at init time. Since init does
                // not run again after success, later switch changes do not add or remove them.
                if (SwitchManager.isEnable0908Parser()) {
                    // list过滤
                    put(EventNames.idOf("dtListFilter"), new DXDtListFilterParser());
                    // URL编码
                    put(EventNames.idOf("dtUrlEncode"), new DXDtUrlEncodeParser());
                    // URL解码
                    put(EventNames.idOf("dtUrlDecode"), new DXDtUrlDecodeParser());
                }
            }
        };
    }

    /**
     * Unlike the parsers, widget keys are fixed long constants rather than idOf results. Each
     * value is a Builder, so the engine receives a factory for each widget type rather than a
     * widget node. Five builders are always present and the rest depend on switches.
     */
    private static DXLongSparseArray<DXWidgetBuilder> genWidgets() {
        return new DXLongSparseArray<DXWidgetBuilder>() {
            {
                // dt图标
                put(-1953089825186565962L, new DXDDIconViewWidgetNode.Builder());
                // dt字体图标
                put(-8568476028952463279L, new DXDDIconFontViewWidgetNode.Builder());
                // dt文本带图片支持
                put(-5644479532197388620L, new DXDDEmotionTextViewWidgetNode.Builder());
                // dt文本带图片支持(fast text)
                put(-2796578388229948602L, new DXDDEmotionFastTextViewWidgetNode.Builder());
                // dt计时视图
                put(-2996299700539023161L, new DXDtTimingViewWidgetNode.Builder());

                // 富文本
                if (SwitchManager.isFeatureOpen("ra_6010x_dx_rich_text_android")) {
                    // Rich text is gated by a feature key string passed to
                    // SwitchManager.isFeatureOpen rather than by a dedicated switch method.
                    put(2700829428676744028L, new DXDDRichTextViewWidgetNode.Builder());
                }

                // 加载视图
                if (SwitchManager.isEnableDXLoadingView()) {
                    put(-7621854455503020562L, new DXDDLoadingViewWidgetNode.Builder());
                }

                // The same isEnable0526Feature switch also gates dtConditionalHandler and dtCopy
                // in MiniWidgetDXEngine. The two places read it separately, at different times.
                if (SwitchManager.isEnable0526Feature()) {
                    // 扩展容器：事件
                    put(-1906831917445416912L, new DXDDEventViewWidgetNode.Builder());
                    // 扩展容器：流式布局
                    put(2857255115189792682L, new DXDDFlowLayoutWidgetNode.Builder());
                    // 扩展容器：曝光
                    put(8375876893798710179L, new DXDDExposeViewWidgetNode.Builder());
                }

                if (SwitchManager.isEnableDXVideoView()) {
                    // 视频播放
                    put(5096363452234827301L, new DXDDVideoViewWidgetNode.Builder());
                }

                // 图表
                if (GrayUtil.isEnableDXChartView()) {
                    // The chart widget is gated through GrayUtil rather than SwitchManager.
                    put(-7977119805286710752L, new DXDDChartViewWidgetNode.Builder());
                }
            }
        };
    }
}
