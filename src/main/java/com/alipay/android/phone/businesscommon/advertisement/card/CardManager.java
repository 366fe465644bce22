/*
 * Owns one-time setup of the card CSService for the ad biz code and routes card processing and
 * view binding through it. processCards and getView2 both call ensureInitialized first, which runs
 * initService on the main thread. It does so directly when already there, or by posting and
 * waiting up to 500 ms otherwise, and both callers return null if setup has not succeeded.
 * getViewAsync moves getView2 onto the main thread and hands the view, or null on error, to a
 * MainThreadCallback. The initialized flag is read and written under the instance's monitor.
 */
package com.alipay.android.phone.businesscommon.advertisement.card;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.alipay.android.phone.businesscommon.advertisement.config.AdBizConfig;
import com.alipay.android.phone.businesscommon.advertisement.support.AsyncCallbacks;
import com.alipay.android.phone.businesscommon.advertisement.support.CommonUtil;
import com.alipay.android.phone.businesscommon.advertisement.util.AdLog;
import com.alipay.mobile.antcardsdk.api.CSAutoLogHandler;
import com.alipay.mobile.antcardsdk.api.CSCardExceptionListener;
import com.alipay.mobile.antcardsdk.api.CSCardProvider;
import com.alipay.mobile.antcardsdk.api.CSCardRegister;
import com.alipay.mobile.antcardsdk.api.CSEngineExceptionListener;
import com.alipay.mobile.antcardsdk.api.CSEventListener;
import com.alipay.mobile.antcardsdk.api.CSException;
import com.alipay.mobile.antcardsdk.api.CSProcessOption;
import com.alipay.mobile.antcardsdk.api.CSService;
import com.alipay.mobile.antcardsdk.api.CSServiceConfig;
import com.alipay.mobile.antcardsdk.api.base.CSCardView;
import com.alipay.mobile.antcardsdk.api.base.CSControlBinder;
import com.alipay.mobile.antcardsdk.api.base.CSViewHolder;
import com.alipay.mobile.antcardsdk.api.model.card.CSCard;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardStyle;
import com.alipay.mobile.framework.AlipayApplication;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CardManager {
    private String registrationId;
    /**
     * Set only after every registration step in initService succeeds; it stays false after a
     * failure, so the next call tries again.
     */
    private boolean initialized = false;

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * without explicit locking.
     */
    static class InstanceHolder {
        static CardManager instance = new CardManager();
    }

    public static CardManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * UCDP CS 的引擎异常监听器
     */
    private CSEngineExceptionListener engineExceptionListener = new CSEngineExceptionListener() {
        @Override
        public void onEngineException(CSException e) {
        }
    };

    /**
     * The latch is counted down after initService returns, whether it succeeded or caught an
     * error, so the waiting thread wakes as soon as the attempt ends.
     */
    private void initOnMainThread(final CountDownLatch latch) {
        CommonUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                initService();
                latch.countDown();
            }
        });
    }

    /**
     * 初始化CSService，仅执行一次
     */
    private void initService() {
        // Holding the monitor for the whole attempt keeps two threads from registering twice.
        synchronized (this) {
            try {
                if (initialized) {
                    return;
                }
                AdLog.d("UCDPCSServiceUtil init");
                CSService service = CommonUtil.findService(CSService.class.getName());
                // A null service makes this line throw; the catch below logs it and leaves
                // initialized false.
                registrationId = service.registerWithConfig(createServiceConfig());
                // Registered under AdBizConfig.BIZ_CODE, the same code used in the service config
                // and in getView2.
                service.registerCSCardProvider(AdBizConfig.BIZ_CODE, new CSCardProvider() {
                    @Override
                    public CSControlBinder<? extends CSViewHolder> createBinder(Context context, int arg1) {
                        return null;
                    }

                    @Override
                    public CSCardStyle createCardStyle(int arg0) {
                        return null;
                    }

                    @Override
                    public CSCardStyle createCardStyle(String arg0, String arg1) {
                        return null;
                    }

                    @Override
                    public CSCardView createCardView(Context context, int arg1) {
                        return null;
                    }

                    @Override
                    public int getPrimitiveCardTypeMaxCount() {
                        return 0;
                    }

                    @Override
                    public void registerCardConfig(CSCardRegister cardRegister) {
                    }
                });
                service.setEngineExceptionListenerForBiz(AdBizConfig.BIZ_CODE, engineExceptionListener);
                initialized = true;
            } catch (Throwable t) {
                AdLog.e("UCDPCSServiceUtilinit error", t);
            }
        }
    }

    /**
     * Example: a worker thread calls processCards while the main thread is busy for 800 ms. The
     * wait gives up at 500 ms, this returns false and processCards returns null. The posted
     * initService still runs later, so the next call finds initialized true.
     */
    private boolean ensureInitialized() {
        synchronized (this) {
            if (initialized) {
                return initialized;
            }
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            initService();
        } else {
            try {
                CountDownLatch latch = new CountDownLatch(1);
                initOnMainThread(latch);
                // The result of await is ignored, and an interrupt also falls through; the flag
                // read below decides either way.
                latch.await(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
        }

        synchronized (this) {
            return initialized;
        }
    }

    /**
     * 在主线程获取View，结果通过callback返回
     */
    public void getViewAsync(
        final Context context,
        final View view,
        final CSCardInstance instance,
        final CSEventListener listener,
        final CSAutoLogHandler logHandler,
        final CSCardExceptionListener exceptionListener,
        final AsyncCallbacks.MainThreadCallback<View> callback) {
        // Without a callback there is nobody to receive the view, so no work is posted.
        if (null == callback) {
            return;
        }

        // Running on the main thread lets getView2's ensureInitialized call initService directly
        // instead of waiting; the callback is then delivered from the main thread.
        CommonUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                try {
                    View resultView = getView2(context, view, instance, listener, logHandler, exceptionListener);
                    callback.deliver(resultView);
                } catch (Throwable e) {
                    // Any exception still completes the callback, with null, so the caller is not
                    // left waiting.
                    callback.deliver(null);
                }
            }
        });
    }

    /**
     * 卡片数据处理
     */
    public List<CSCardInstance> processCards(List<CSCard> cards, CSProcessOption processOption) {
        if (!ensureInitialized()) {
            return null;
        }
        // The service is looked up again on each call rather than cached.
        CSService service = AlipayApplication.getInstance().getMicroApplicationContext()
                .findServiceByInterface(CSService.class.getName());

        List<CSCardInstance> result = null;
        result = service.process(cards, processOption);

        AdLog.d("UCDPCSServiceUtil", "process result: " + result);
        return result;
    }

    /**
     * 赋值View控件内容
     */
    public View getView2(
        Context context,
        View view,
        CSCardInstance instance,
        CSEventListener listener,
        CSAutoLogHandler logHandler,
        CSCardExceptionListener exceptionListener) {
        if (!ensureInitialized()) {
            return null;
        }

        CSService service = AlipayApplication.getInstance().getMicroApplicationContext()
                .findServiceByInterface(CSService.class.getName());
        View result = service.getView(context, view, AdBizConfig.BIZ_CODE, instance, listener, logHandler, exceptionListener);
        AdLog.d("UCDPCSServiceUtil", "getView() ");
        return result;
    }

    private CSServiceConfig createServiceConfig() {
        CSServiceConfig serviceConfig = new CSServiceConfig.Builder()
                .setBizCode(AdBizConfig.BIZ_CODE)
                .build();
        return serviceConfig;
    }
}
