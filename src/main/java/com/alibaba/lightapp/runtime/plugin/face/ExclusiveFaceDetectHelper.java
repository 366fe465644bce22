/*
 * Holds one pending face-detection request in a lazily created, process-wide singleton and hands
 * it to the FaceBox interface when a result is reported. Callers store a request with
 * saveDetectRequest, may read or clear it, and call reportDetectResult with the callbackId they
 * finished. Only a matching id is recorded. Saving again replaces the previous request.
 */
package com.alibaba.lightapp.runtime.plugin.face;

import android.text.TextUtils;

import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.alibaba.lightapp.runtime.ActionRequest;

import taurus.BaseActionRequest;
import taurus.Logger3;

/**
 * 人脸识别请求的暂存与结果上报（一问一答式，同一时间只保存一个请求）
 */
public class ExclusiveFaceDetectHelper {
    private static final String TRACE_MODULE_FACE = "faceBox";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ExclusiveFaceDetectHelper sInstance;
    /**
     * The single slot for the pending request; its accessors use no locking.
     */
    private FaceDetectActionRequest mTempDetectRequest;

    public static ExclusiveFaceDetectHelper getInstance() {
        if (sInstance == null) {
            synchronized (ExclusiveFaceDetectHelper.class) {
                if (sInstance == null) {
                    sInstance = new ExclusiveFaceDetectHelper();
                }
            }
        }
        return sInstance;
    }

    private ExclusiveFaceDetectHelper() {
        // Do nothing
    }

    public static class FaceDetectActionRequest extends BaseActionRequest {
        public ActionRequest mRequest;
        public String mCallbackId;
    }

    public void saveDetectRequest(FaceDetectActionRequest request) {
        mTempDetectRequest = request;
    }

    public FaceDetectActionRequest getDetectRequest() {
        return mTempDetectRequest;
    }

    public void clearDetectRequest() {
        mTempDetectRequest = null;
    }

    /**
     * Does nothing when no request is stored, and on an id mismatch it only traces both ids. After
     * recording, the request stays stored until clearDetectRequest removes it.
     */
    public void reportDetectResult(String callbackId) {
        if (mTempDetectRequest == null) {
            return;
        }
        // TextUtils.equals treats two nulls as equal, so a null callbackId matches a request saved
        // without one.
        if (!TextUtils.equals(callbackId, mTempDetectRequest.mCallbackId)) {
            Logger3.trace(TRACE_MODULE_FACE, "",
                    "reportDetectResult but callbackId not equal: [" + callbackId + "][" +
                            mTempDetectRequest.mCallbackId + "]");
            return;
        }

        FaceBoxInterface.getInterfaceImpl().recordExclusiveFaceService(mTempDetectRequest, callbackId);
    }
}
