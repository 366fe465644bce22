/*
 * Reports connection step events as dimension-only records under one module and event point. The
 * singleton is created lazily by Holder on the first getInstance call, and its constructor
 * registers the five dimension keys and an empty measure set once, before any reportEvent can run.
 * reportEvent then commits values under the same module, point and keys, so a key added on one
 * side must also be added on the other.
 */
package com.alibaba.lightapp.runtime.synergy;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import taurus.Tracker2;

/**
 * 连接监控
 */
public class TangleMonitor {

    private static final String MONITOR_TANGLE_MODULE_NAME = "tangle_monitor";

    private static final String MONITOR_TANGLE_EVENT_POINT = "5140x_android_tangle_event";

    /**
     * 想连接的容器的clientId
     */
    private static final String DIMENSION_CID_KEY = "tangle_cid";

    /**
     * 屏mid
     */
    private static final String DIMENSION_MID_KEY = "tangle_mid";

    /**
     * 所处步骤
     */
    private static final String DIMENSION_STEP_KEY = "tangle_step";

    /**
     * 是否成功，true表示该步骤执行完成，否则执行错误
     */
    private static final String DIMENSION_SUCCESS_KEY = "tangle_success";

    /**
     * 描述事件
     */
    private static final String DIMENSION_EVENT_KEY = "tangle_event";

    private static final String TAG = "TangleMonitor";

    /**
     * Private so that Holder.INSTANCE is the only instance and registration happens exactly once.
     */
    private TangleMonitor() {
        registerMonitor();
    }

    public static TangleMonitor getInstance() {
        return Holder.INSTANCE;
    }

    private void registerMonitor() {
        //注册维度
        DimensionSet dimension = DimensionSet.create();
        dimension.addDimension(DIMENSION_CID_KEY);
        dimension.addDimension(DIMENSION_MID_KEY);
        dimension.addDimension(DIMENSION_STEP_KEY);
        dimension.addDimension(DIMENSION_SUCCESS_KEY);
        dimension.addDimension(DIMENSION_EVENT_KEY);

        //注册度量
        MeasureSet measureSet = MeasureSet.create();
        Tracker2.b()
                .register(MONITOR_TANGLE_MODULE_NAME, MONITOR_TANGLE_EVENT_POINT, dimension, measureSet);
    }

    /**
     * 上报连接事件
     *
     * @param cid     通信双方clientId
     */
    public void reportEvent(String cid, String mid, String step, boolean success, String event) {
        // Any exception while building or committing is caught and traced by its message, so
        // callers never see a failure and that event is dropped.
        try {
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            dimensionValueSet.setValue(DIMENSION_CID_KEY, cid);
            dimensionValueSet.setValue(DIMENSION_MID_KEY, mid);
            dimensionValueSet.setValue(DIMENSION_STEP_KEY, step);
            // The boolean is stored as the string "true" or "false", since every dimension value
            // here is set as a string.
            dimensionValueSet.setValue(DIMENSION_SUCCESS_KEY, String.valueOf(success));
            dimensionValueSet.setValue(DIMENSION_EVENT_KEY, event);

            MeasureValueSet measureValueSet = MeasureValueSet.create();


            // The MeasureValueSet is left empty, matching the empty MeasureSet registered in the
            // constructor.
            Tracker2.b().commit(MONITOR_TANGLE_MODULE_NAME, MONITOR_TANGLE_EVENT_POINT, dimensionValueSet, measureValueSet);

        } catch (Exception e) {
            MiniLogger.traceWidget(TAG, "reportEvent: " + e.getMessage());
        }
    }

    /**
     * The JVM initializes Holder once, on first access, and serializes that initialization, so
     * concurrent getInstance calls share one instance.
     */
    static final class Holder {
        static final TangleMonitor INSTANCE = new TangleMonitor();

        private Holder() {
        }
    }
}
