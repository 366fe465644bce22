/*
 * Runs a web-view based engine for one app id and owns at most one V8Worker for it. init may start
 * a background preload of the worker, then reports success only once setup has been called. A
 * one-shot latch lets init and setup arrive in either order. createWorker reuses the preloaded
 * worker or builds it on demand, and both paths go through prepareWorker, which serialises
 * creation on a lock. Renders are NXWebView instances bound to this engine, and onDestroy destroys
 * the worker before the base cleanup runs.
 */
package com.alibaba.lightapp.runtime.ariver.engine.h5engine.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.v8worker.V8Worker;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.ariver.engine.common.CommonNXBridge;
import com.alibaba.lightapp.runtime.ariver.engine.h5engine.webview.viewwarp.NXWebView;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneWorkerPoolManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;

import dingtalk.alipay.mobile.h5container.api.H5Flag;

import java.util.concurrent.CountDownLatch;

public class WebViewEngineProxy extends BaseEngineImpl {

    public final static String TAG = "AriverEngine:WebViewEngineProxy";

    private final Object mWorkerLock = new Object();
    private Throwable mWorkerPrepareException = null;//初始化 V8 引擎中的异常，如果抛出过异常，就不再尝试初始化了
    /**
     * setup releases this latch, and init either checks or awaits it, so the init callback never
     * fires before setup.
     */
    private CountDownLatch setupLock = new CountDownLatch(1);
    /**
     * This field is written only inside prepareWorker while holding mWorkerLock. getInstanceId
     * and createWorker read it without taking the lock; onDestroy reads it under the lock.
     */
    private V8Worker mWorker = null;
    private boolean mDestroyed = false;
    private String mAppId;

    public WebViewEngineProxy(String appId, Node node) {
        super(appId, node);
        mAppId = appId;
        RVLogger.d(TAG, "webview engineProxy constructed,appId=" + appId);
    }


    @Override
    public NativeBridge createNativeBridge() {
        return new CommonNXBridge();
    }


    @Override
    public void setup(Bundle startParams, Bundle embedParams, EngineSetupCallback callback) {
        // Counting down before the callback wakes any init task that is already waiting. Repeated
        // calls leave the count at zero.
        setupLock.countDown();
        if (callback != null) {
            callback.setupResult(true,null);
        }
    }

    @Override
    public boolean isReady() {
        return H5Flag.a;
    }

    @Override
    public void init(InitParams initParams, EngineInitCallback callback) {
        super.init(initParams, callback);
        tryPreloadWorker();

        // A count of zero means setup already ran, so the result is delivered on the calling
        // thread. Otherwise the wait happens on an URGENT_DISPLAY executor thread, so the caller
        // is not blocked.
        if (setupLock.getCount() == 0) {
            callback.initResult(true,null);
        } else {
            ExecutorUtils.execute(ExecutorType.URGENT_DISPLAY, new Runnable() {
                @Override
                public void run() {
                    long t = SystemClock.elapsedRealtime();
                    try {
                        // If the thread is interrupted, the wait ends early and success is still
                        // reported.
                        setupLock.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    RVLogger.d(TAG, "await setupLock for " + (SystemClock.elapsedRealtime() - t));
                    callback.initResult(true,null);
                }
            });
        }
    }

    @Override
    public Render createRender(Activity activity, Node bindingNode, CreateParams createParams) {

        RVLogger.d(TAG,"start create web nxView");
        NXWebView view = new NXWebView(this, activity, bindingNode, createParams);
        RVLogger.d(TAG,"finish create web nxView , webviewType="+view.getH5WebView().getType());
        return view;
    }

    @Override
    public void onDestroy() {
        RVLogger.d(TAG, "destory webview proxy ,appId=" + mAppId);
        // mWorker is null when no worker was ever prepared or when preparation failed.
        synchronized (mWorkerLock) {
            mDestroyed = true;
            if (mWorker!=null){
                mWorker.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public String getEngineType(){
        return "WEB";
    }

    @Override
    public String getInstanceId(){
        // Until a worker exists, no instance id is available.
        if (mWorker ==null){
            return null;
        }
        return mWorker.getWorkerId();
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public Bundle getStartParams() {
        return initParams.startParams;
    }

    @Override
    public Worker createWorker(Context context,Node node, String workerId, String path) {
        RVLogger.d(TAG,"normal create worker");
        // The path argument is passed as the worker type. If a preload already produced the
        // worker, that worker is reused, and the id and path given here never reach the pool.
        // When preparation failed or the engine was destroyed first, no worker exists and null is
        // returned.
        prepareWorker(node, workerId, path);
        if (mWorker != null) {
            mWorker.setWorkerId(workerId);//重置workId
            mWorker.setRenderReady();
        }
        return mWorker;
    }

    private void tryPreloadWorker() {
        App app = getNode().bubbleFindNode(App.class);
        if (app == null) {
            RVLogger.w(TAG, "prepareWorker but app == null!");
            return;
        }

        // Preloading happens in debug running mode or when the parallel gray switch is on. Before
        // the task is queued, the app's start params record parallel_start = true.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG  || RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_5112x_enable_ariver_parallel_android")) {
            if (app != null) {
                app.getStartParams().putBoolean("parallel_start", true);
            }
            RVLogger.d(TAG, "preloadWorker begin : " + mAppId);
            try {
                ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
                    @Override
                    public void run() {
                        // The preload passes a null id and type. createWorker later sets the real
                        // id on this same worker.
                        prepareWorker(getNode(), null, null);
                    }
                });
            } catch (Throwable e) {
                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                sb.append("appId=").append(mAppId);
                if (app != null && app.getStartParams() != null) {
                    String orgUrl = app.getStartParams().getString("ddOriginUrl");
                    sb.append(" originUrl=").append(orgUrl);
                }
                sb.append("\ntryPreloadWorker exception=").append(e.getMessage()).append("\nstack trace: ").append(e.toString());
                RVLogger.e(TAG, sb.toString());
                // With this feature switch on, the submission failure is logged and then rethrown
                // to the caller of init. With it off, the failure is swallowed after logging.
                if (SwitchManager.isFeatureOpen("ra_6520x_try_preload_worker_android")) {
                    throw e;
                }
            }
        }
    }

    private void prepareWorker(Node node, String workerId, String workerType) {
        synchronized (mWorkerLock){
            // The first failure is sticky: every later call returns at once and leaves mWorker
            // null.
            if (mWorkerPrepareException != null || mDestroyed) {
                return;
            }
            try{
                // The preload task and createWorker can run at the same time. The lock plus this
                // null check mean the pool creates at most one worker per engine.
                if (mWorker == null) {
                    mWorker = TheOneWorkerPoolManager.getInstance().generateWorker(node, workerId, workerType);
                }
            } catch (Throwable e){
                RVLogger.e(TAG,"prepareWorker exception!",e);
                mWorkerPrepareException = e;
            }
        }
    }

}
