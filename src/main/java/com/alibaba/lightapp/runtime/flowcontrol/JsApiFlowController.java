/*
 * Single entry point that runs every JS API call through an ordered chain of strategies and stops
 * at the first one that objects. Ordinary calls go through the frequency check and then the
 * per-mini-app block. File transfers go through a separate chain that runs only when a remote
 * switch is on. Strategies report alarms back through reportFlowAlarm, which hands them to a
 * delegate the host sets.
 */
package com.alibaba.lightapp.runtime.flowcontrol;

import com.alibaba.lightapp.runtime.flowcontrol.param.JsApiFileRequest;
import com.alibaba.lightapp.runtime.flowcontrol.param.JsApiRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.TraceAlarm;

/**
 * Runtime flowControl, and report alarm event.
 */
public class JsApiFlowController {

    private volatile static JsApiFlowController sInstance = null;

    /**
     * Order matters: the first non-null result ends the chain, so a RequestFrequencyStrategy
     * result, even one with stopRequest false, skips LimitMiniAppRequestStrategy for that call.
     */
    private final List<IFlowControlStrategy> mStrategyList = new CopyOnWriteArrayList<>();

    private final List<IFlowControlStrategy> mUploadAndDownloadStrategyList = new CopyOnWriteArrayList<>();

    private OnFlowControllerAlarmDelegate mOnFlowControllerAlarmDelegate;

    private JsApiFlowController() {
        mUploadAndDownloadStrategyList.add(new UploadAndDownloadStrategy());
        mStrategyList.add(new RequestFrequencyStrategy());
        mStrategyList.add(new LimitMiniAppRequestStrategy());
        // init service
        StatisticsWorker.init();
    }

    /**
     * Double-checked locking; the volatile field lets other threads see a fully built instance.
     */
    public static JsApiFlowController getInstance() {
        if (sInstance == null) {
            synchronized (JsApiFlowController.class) {
                if (sInstance == null) {
                    sInstance = new JsApiFlowController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null if the request passes flow control, otherwise the first strategy's result.
     */
    public IFlowControlStrategy.FlowControlResult acquire(JsApiRequest request) {
        if (request == null) {
            return null;
        }

        for (IFlowControlStrategy s : mStrategyList) {
            IFlowControlStrategy.FlowControlResult result = s.acquire(request);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public IFlowControlStrategy.FlowControlResult acquireUploadAndDownloadResult(JsApiFileRequest request) {
        if (!JsApiGrayUtils.isEnableOpenPlatformJsApiFlowControl()) {
            return null;
        }
        if (request == null) {
            return null;
        }
        for (IFlowControlStrategy s : mUploadAndDownloadStrategyList) {
            IFlowControlStrategy.FlowControlResult result = s.acquire(request);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * With no delegate set, the alarm is silently dropped.
     */
    public void reportFlowAlarm(TraceAlarm alarm) {
        if (mOnFlowControllerAlarmDelegate != null) {
            mOnFlowControllerAlarmDelegate.reportFlowAlarm(alarm);
        }
    }

    public void setOnFlowControllerAlarmDelegate(OnFlowControllerAlarmDelegate onFlowControllerAlarmDelegate) {
        this.mOnFlowControllerAlarmDelegate = onFlowControllerAlarmDelegate;
    }

    public interface OnFlowControllerAlarmDelegate {
        void reportFlowAlarm(TraceAlarm alarm);
    }

}
