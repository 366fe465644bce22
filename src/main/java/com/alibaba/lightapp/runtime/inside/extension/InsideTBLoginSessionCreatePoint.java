/*
 * Builds a TB login session for a page. It asks the user base to trust the TB login and set the
 * Mtop session, then copies fields from the resulting UCC session into a JSON object.
 * createSession is synchronous: it starts the asynchronous call, blocks the calling thread on a
 * one-count latch for at most ten seconds, and returns whatever a callback has written by then.
 */
package com.alibaba.lightapp.runtime.inside.extension;

import com.alibaba.android.dingtalk.userbase.AliUserInterface;
import com.alibaba.android.dingtalk.userbase.model.UccInternalSessionObject;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.common.tblogin.TBLoginSessionCreatePoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taurus.DataCallback;

/**
 * 建立Session.
 */
public class InsideTBLoginSessionCreatePoint implements TBLoginSessionCreatePoint {

    @Override
    public void onInitialized() {

    }

    @Override
    public JSONObject createSession(final Page page) {
        // Returns null, not an empty object, when there is no activity to host the login flow.
        if (page == null || page.getPageContext() == null || page.getPageContext().getActivity() == null) {
            RVLogger.e("InsideTBLoginSessionCreatePoint createSession param null");
            return null;
        }

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Filled only by the callbacks; if neither runs before the wait ends, the returned object
        // is empty.
        final JSONObject result = new JSONObject();
        // The gray switch value is passed as the call's second argument, held here as
        // useExpiredSid.
        boolean useExpiredSid = GrayUtil.disableTBLoginMtopSessionCheck();
        AliUserInterface.getInterfaceImpl().trustTaobaoLoginAndSetMtopSession(page.getPageContext().getActivity(), useExpiredSid, new DataCallback<Void>() {

            @Override
            public void onDataReceived(Void data) {
                UccInternalSessionObject internalSessionObject = AliUserInterface.getInterfaceImpl().getUccSession();
                // 不输出session内容，避免sid等凭证写入日志
                RVLogger.d("InsideTBLoginSessionCreatePoint createSession onDataReceived, object= " +
                    ((null == internalSessionObject) ? "null" : "present"));

                // Success always reports code 1000 with an empty memo, even when no UCC session
                // exists, in which case the session fields are left out.
                synchronized (result) {
                    if (countDownLatch.getCount() == 0) {
                        return;
                    }
                    result.put("resultCode", "1000");
                    result.put("resultMemo", "");
                    if (null != internalSessionObject) {
                        result.put("sid", internalSessionObject.sid);
                        result.put("ecode", internalSessionObject.topAuthCode);
                        result.put("tbUserId", internalSessionObject.userId);
                        result.put("tbNick", internalSessionObject.nick);
                        // redirectUrl carries the session's avatarUrl field.
                        result.put("redirectUrl", internalSessionObject.avatarUrl);
                    }
                    countDownLatch.countDown();
                }
            }

            @Override
            public void onException(String code, String msg) {
                RVLogger.e("InsideTBLoginSessionCreatePoint createSession onException " + code + " " + msg);

                // The failure code and message are passed through unchanged.
                synchronized (result) {
                    if (countDownLatch.getCount() == 0) {
                        return;
                    }
                    result.put("resultCode", code);
                    result.put("resultMemo", msg);
                    countDownLatch.countDown();
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        });
        try {
            // Returns after ten seconds even if no callback arrived; an interrupt also ends the
            // wait.
            countDownLatch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
        synchronized (result) {
            countDownLatch.countDown();
        }
        return result;
    }

    @Override
    public void onFinalized() {

    }


}
