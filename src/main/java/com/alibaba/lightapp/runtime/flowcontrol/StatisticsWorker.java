/*
 * Registers four monitor points with Tracker2 under one module, each with its own dimension set
 * and measure set, then offers one commit method per point. Each commit method fills exactly the
 * dimension and measure names that init registered for its point, so a change to one side must be
 * matched on the other. Every commit also reads the app's foreground or background state from the
 * Foreground singleton at commit time and records it as a code. That code comes from
 * getBackgroundValue.
 */
package com.alibaba.lightapp.runtime.flowcontrol;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.selrovel.protocol.android.Foreground;

import taurus.Tracker2;

public class StatisticsWorker {

  /**
   * All four monitor points are registered and committed under this one module name.
   */
  private static final String MODULE = "OpenPlatform";
  private static final String MONITOR_FLOW_CONTROL = "js_flow_control";
  private static final String MONITOR_UPLOAD_FLOW_CONTROL = "js_upload_flow_control";
  private static final String MONITOR_SIMPLE_FILE_DOWNLOADER = "js_simple_file_downloader";
  private static final String MONITOR_LOCAL_RES_MANAGER = "js_local_res_manager";

  /**
   * TRUE and FALSE serve two roles: isSuccess flags, and background codes, where FALSE means
   * foreground and TRUE means backgrounded for no more than BACKGROUND_DEEP_TIME.
   */
  static final String TRUE = "1";
  static final String FALSE = "0";

  /**
   * 前后台情况: <br>
   * 0: 前台<br>
   * 1: 非前台，但是切换到后台没有超过3分钟<br>
   * 3: 非前台，切换到后台超过3分钟 (3分钟 = 3 * 60 * 1000)<br>
   */
  static final String BACKGROUND_DEEP = "3";
  /**
   * 180000 ms, compared with Foreground.getBackgroundTime(); only a strictly greater value yields
   * the deep code.
   */
  private static final int BACKGROUND_DEEP_TIME = 3 * 60 * 1000;

  // dimension
  static final String DIMENSION_APP_ID = "appId";
  /**
   * These names are the keys shared by the registrations in init and the commit methods, so
   * renaming one changes the key on both sides.
   */
  static final String DIMENSION_JS_API_NAME = "js_api_name";
  static final String DIMENSION_BACKGROUND = "bg";
  static final String DIMENSION_VER = "ver";
  static final String DIMENSION_ERROR_TYPE = "errorType";
  static final String DIMENSION_ERROR_CODE = "errorCode";
  static final String DIMENSION_ERROR_REASON = "errorReason";
  static final String DIMENSION_IS_SUCCESS = "isSuccess";

  static final String MEASURE_REQUEST_COUNT = "request_count";
  static final String MEASURE_FILE_SIZE = "file_size";

  /**
   * 初始化统计组件<br>
   */
  public static void init() {
    // Flow-control point: app, api name, background code and version, with request_count as its
    // single measure.
    DimensionSet dimensionSet = DimensionSet.create();
    dimensionSet.addDimension(DIMENSION_APP_ID);
    dimensionSet.addDimension(DIMENSION_JS_API_NAME);
    dimensionSet.addDimension(DIMENSION_BACKGROUND);
    dimensionSet.addDimension(DIMENSION_VER);
    MeasureSet measureSet = MeasureSet.create();
    measureSet.addMeasure(MEASURE_REQUEST_COUNT);
    Tracker2.getInstance().register(MODULE, MONITOR_FLOW_CONTROL, dimensionSet, measureSet);

    // Upload point: the same dimensions as the flow-control point, plus a file_size measure.
    DimensionSet dimensionSet2 = DimensionSet.create();
    dimensionSet2.addDimension(DIMENSION_APP_ID);
    dimensionSet2.addDimension(DIMENSION_JS_API_NAME);
    dimensionSet2.addDimension(DIMENSION_BACKGROUND);
    dimensionSet2.addDimension(DIMENSION_VER);
    MeasureSet measureSet2 = MeasureSet.create();
    measureSet2.addMeasure(MEASURE_REQUEST_COUNT);
    measureSet2.addMeasure(MEASURE_FILE_SIZE);
    Tracker2.getInstance().register(MODULE, MONITOR_UPLOAD_FLOW_CONTROL, dimensionSet2, measureSet2);

    // Downloader point: an empty MeasureSet, so all recorded information lives in the dimensions.
    DimensionSet dimensionSet3 = DimensionSet.create();
    dimensionSet3.addDimension(DIMENSION_ERROR_CODE);
    dimensionSet3.addDimension(DIMENSION_ERROR_REASON);
    dimensionSet3.addDimension(DIMENSION_IS_SUCCESS);
    dimensionSet3.addDimension(DIMENSION_BACKGROUND);
    dimensionSet3.addDimension(DIMENSION_VER);
    MeasureSet measureSet3 = MeasureSet.create();
    Tracker2.getInstance().register(MODULE, MONITOR_SIMPLE_FILE_DOWNLOADER, dimensionSet3, measureSet3);

    // Local-resource point: the downloader's dimensions plus errorType, again with no measures.
    DimensionSet dimensionSet4 = DimensionSet.create();
    dimensionSet4.addDimension(DIMENSION_ERROR_TYPE);
    dimensionSet4.addDimension(DIMENSION_ERROR_CODE);
    dimensionSet4.addDimension(DIMENSION_ERROR_REASON);
    dimensionSet4.addDimension(DIMENSION_IS_SUCCESS);
    dimensionSet4.addDimension(DIMENSION_BACKGROUND);
    dimensionSet4.addDimension(DIMENSION_VER);
    MeasureSet measureSet4 = MeasureSet.create();
    Tracker2.getInstance().register(MODULE, MONITOR_LOCAL_RES_MANAGER, dimensionSet4, measureSet4);
  }

  /**
   * 统计Api限制<br>
   *
   * @param appId      appId
   * @param jsApiName  jsapi名字
   * @param recordCore recordCore
   */
  public static void commitFlowControl(String appId, String jsApiName, int recordCore) {
    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
    dimensionValueSet.setValue(DIMENSION_APP_ID, appId);
    dimensionValueSet.setValue(DIMENSION_JS_API_NAME, jsApiName);
    // The state is taken when the commit runs, not when the counted request arrived.
    dimensionValueSet.setValue(DIMENSION_BACKGROUND, getBackgroundValue());
    // Version is fixed at "2.0" here, while the status points below use "1".
    dimensionValueSet.setValue(DIMENSION_VER, "2.0");

    MeasureValueSet measureValueSet = MeasureValueSet.create();
    // recordCore is stored as the request_count measure.
    measureValueSet.setValue(MEASURE_REQUEST_COUNT, recordCore);

    Tracker2.getInstance().commit(MODULE, MONITOR_FLOW_CONTROL, dimensionValueSet, measureValueSet);

  }

  /**
   * 统计文件上传限制<br>
   *
   * @param appId      appId
   * @param jsApiName  jsapi名字
   * @param recordCore recordCore
   * @param fileSize   文件大小
   */
  public static void commitUploadFlowControl(String appId, String jsApiName, int recordCore, long fileSize) {
    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
    dimensionValueSet.setValue(DIMENSION_APP_ID, appId);
    dimensionValueSet.setValue(DIMENSION_JS_API_NAME, jsApiName);
    dimensionValueSet.setValue(DIMENSION_BACKGROUND, getBackgroundValue());
    dimensionValueSet.setValue(DIMENSION_VER, "2.0");

    MeasureValueSet measureValueSet = MeasureValueSet.create();
    measureValueSet.setValue(MEASURE_REQUEST_COUNT, recordCore);
    // fileSize is a long measure, alongside the int request count.
    measureValueSet.setValue(MEASURE_FILE_SIZE, fileSize);

    Tracker2.getInstance().commit(MODULE, MONITOR_UPLOAD_FLOW_CONTROL, dimensionValueSet, measureValueSet);

  }

  /**
   * 统计简单下载的状态<br>
   *
   * @param errorCode   错误码
   * @param errorReason 错误原因
   * @param isSuccess   是否成功
   */
  public static void commitSimpleFileDownloaderStatus(int errorCode, String errorReason, boolean isSuccess) {
    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
    dimensionValueSet.setValue(DIMENSION_ERROR_CODE, String.valueOf(errorCode));
    // String.valueOf turns a null reason into the literal text "null", so a missing reason is
    // still recorded as a value.
    dimensionValueSet.setValue(DIMENSION_ERROR_REASON, String.valueOf(errorReason));
    // Success is stored as "1" and failure as "0".
    dimensionValueSet.setValue(DIMENSION_IS_SUCCESS, isSuccess ? TRUE : FALSE);
    dimensionValueSet.setValue(DIMENSION_BACKGROUND, getBackgroundValue());
    dimensionValueSet.setValue(DIMENSION_VER, "1");

    MeasureValueSet measureValueSet = MeasureValueSet.create();

    Tracker2.getInstance().commit(MODULE, MONITOR_SIMPLE_FILE_DOWNLOADER, dimensionValueSet, measureValueSet);

  }

  /**
   * 统计本地资源处理的状态<br>
   */
  public static void commitLocalResManagerStatus(String errorType, int errorCode, String errorReason, boolean isSuccess) {
    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
    // errorType is passed as given, without the String.valueOf conversion that errorReason gets.
    dimensionValueSet.setValue(DIMENSION_ERROR_TYPE, errorType);
    dimensionValueSet.setValue(DIMENSION_ERROR_CODE, String.valueOf(errorCode));
    dimensionValueSet.setValue(DIMENSION_ERROR_REASON, String.valueOf(errorReason));
    dimensionValueSet.setValue(DIMENSION_IS_SUCCESS, isSuccess ? TRUE : FALSE);
    dimensionValueSet.setValue(DIMENSION_BACKGROUND, getBackgroundValue());
    dimensionValueSet.setValue(DIMENSION_VER, "1");

    MeasureValueSet measureValueSet = MeasureValueSet.create();

    Tracker2.getInstance().commit(MODULE, MONITOR_LOCAL_RES_MANAGER, dimensionValueSet, measureValueSet);
  }

  /**
   * 获取前后台的类型<br>
   *
   * @return 返回类型
   */
  private static String getBackgroundValue() {
    // Foreground is checked first, so the background time is ignored while the app is in front.
    if (Foreground.get().isForeground()) {
      return FALSE;
    }

    // With a background time of 200000 the result is "3"; with exactly 180000 the test fails and
    // the result is "1".
    if (Foreground.get().getBackgroundTime() > BACKGROUND_DEEP_TIME) {
      return BACKGROUND_DEEP;
    }

    return TRUE;

  }


}
