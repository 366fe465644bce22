/*
 * Sends Bluetooth check-in and punch confirmations, optionally uploading a face photo first and
 * writing the returned URL into the request's photoUrl. Both entry points follow the same order: a
 * null request returns, a switch can skip the upload entirely, an empty photo path goes straight
 * to confirmation, and otherwise uploadImage runs and confirmation follows on both its success and
 * its failure. uploadImage may compress the local file, registers it with the file-flow
 * statistics, uploads it and records timing before calling back. One shared instance is created
 * lazily with double-checked locking.
 */
package com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.smartwork.SmartWorkInterface;
import com.alibaba.android.dingtalk.smartwork.idl.model.PunchEventConfirmRequest;
import com.alibaba.doraemon.impl.statistics.fileflowsecurity.FileFlowSecurityStatisticsForUploadAndTransfer;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.laiwang.photokit.compress.Compressor;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.KaoQinManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.fileflowsecurity.BizName;
import com.alibaba.lightapp.runtime.idl.model.BleCheckConfirmRequest;
import com.alibaba.lightapp.runtime.idl.model.BleCheckConfirmResp;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.plugin.face.ImageConstants;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.upload.UploadParams;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;

import taurus.BackgroundTaskFactory;
import taurus.DataCallback;
import taurus.LongParser;
import taurus.Logger3;
import taurus.Tracker2;
import taurus.UploadCallback2;
import taurus.UploadDelegator;
import taurus.UploadResult2;

/**
 * 远程接口相关封装类
 */
public class BleCheckRemoteHelper {
    private static final String TAG = "BleCheckRemoteHelper";
    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile BleCheckRemoteHelper mInstance;

    private BleCheckRemoteHelper() {}

    public static BleCheckRemoteHelper getInstance() {
        if (mInstance == null) {
            synchronized (BleCheckRemoteHelper.class) {
                if (mInstance == null) {
                    mInstance = new BleCheckRemoteHelper();
                }
            }
        }

        return mInstance;
    }

    /**
     * 蓝牙打卡: 蓝牙点名 上传数据
     *
     * @param request 请求信息
     */
    public void bluetoothCheckConfirm(final BleCheckConfirmRequest request, String facePhotoUrl) {
        if (request == null) {
            RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Remote] bluetoothCheckConfirm request model is null");
            return;
        }

        RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Remote] realBluetoothCheckConfirm corpId:" + request.corpId);

        // 取消人脸水印上传
        if (SwitchManager.cancelFaceDetectWatermarkUpload()) {
            Logger3.trace("Beacon", TAG, "[Beacon] [Remote] bluetoothCheckConfirm cancel face detect watermark upload");
            realBluetoothCheckConfirm(request);
            return;
        }

        if (TextUtils.isEmpty(facePhotoUrl)) {
            realBluetoothCheckConfirm(request);
        } else {
            Tracker2.getInstance().commitCountEvent(ImageConstants.IMAGE_MODUL, ImageConstants.UPLOAD_POINT, ImageConstants.UPLOAD_FROM_BLUETOOTH, 1.0);
            uploadImage(facePhotoUrl, new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    request.photoUrl = data;
                    realBluetoothCheckConfirm(request);
                }

                @Override
                public void onException(String code, String reason) {
                    // Upload failure still confirms the check-in, just without a new photo URL.
                    realBluetoothCheckConfirm(request);
                }

                @Override
                public void onProgress(String id, int progress) {

                }
            });
        }
    }

    /**
     * 真正的蓝牙签到
     * @param request 签到请求
     */
    private void realBluetoothCheckConfirm(BleCheckConfirmRequest request) {
        KaoQinManager.getInstance().bluetoothCheckConfirm(request, new DataCallback<BleCheckConfirmResp>() {
            @Override
            public void onDataReceived(BleCheckConfirmResp data) {
                if (data == null) {
                    BackgroundTaskFactory.showToast(R.string.dt_oa_attend_assist_networkexception);
                    return;
                }

                if (!LongParser.isTrue(data.success) && !TextUtils.isEmpty(data.message)) {
                    BackgroundTaskFactory.showToast(data.message);
                }
            }

            @Override
            public void onException(String code, String reason) {
                BackgroundTaskFactory.showToast(reason);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }

    /**
     * 打卡确认
     * @param request 打卡确认请求
     * @param facePhotoUrl 面部图片
     */
    public void confirmPunch(final PunchEventConfirmRequest request, String facePhotoUrl) {
        if (request == null) {
            RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Remote] confirmPunch request model is null");
            return;
        }

        if (SwitchManager.cancelFaceDetectWatermarkUpload()) {
            Logger3.trace("Beacon", TAG, "[Beacon] [Remote] confirmPunch cancel face detect watermark upload");
            SmartWorkInterface.getInterfaceImpl().confirmPunch(request, null);
            return;
        }

        if (TextUtils.isEmpty(facePhotoUrl)) {
            // Logs whether the request already carries a photo URL, since in this branch no new
            // photo is uploaded.
            RuntimeTrace.trace("Beacon", TAG, CommonUtils.getAppendString("[Beacon] [Remote] confirmPunch, hasFace=", Boolean.valueOf(!TextUtils.isEmpty(request.photoUrl))));
            SmartWorkInterface.getInterfaceImpl().confirmPunch(request, null);
        } else {
            Tracker2.getInstance().commitCountEvent(ImageConstants.IMAGE_MODUL, ImageConstants.UPLOAD_POINT, ImageConstants.UPLOAD_FROM_PUNCH, 1.0);
            // The count event is recorded before the upload starts, so it counts attempts rather
            // than successes.
            uploadImage(facePhotoUrl, new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    request.photoUrl = data;
                    SmartWorkInterface.getInterfaceImpl().confirmPunch(request, null);
                }

                @Override
                public void onException(String code, String reason) {
                    SmartWorkInterface.getInterfaceImpl().confirmPunch(request, null);
                }

                @Override
                public void onProgress(String id, int progress) {

                }
            });
        }
    }

    /**
     * 上传文件
     */
    public void uploadImage(String url, final Callback<String> callback) {
        if (TextUtils.isEmpty(url)) {
            CallbackUtils.onException(callback, "-1", "empty url");
            return;
        }

        if (GrayUtil.isFaceFloatOptimizationEnabled()) {
            String destUrl = compressUrl(url); // 图片压缩处理
            // The original file is deleted only when compression produced a different path that
            // exists on disk, so a failed compression never loses the photo.
            if (!TextUtils.isEmpty(destUrl) && !destUrl.equals(url) && (new File(destUrl)).exists()) {
                new File(url).delete();
                url = destUrl;
            }
        }
        if (!TextUtils.isEmpty(url)) {

            FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().start(url);
            FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().addFileBizName(url, BizName.Kaoqin.getValue());
            FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().addApiName(url, "ble");
        }
        UploadParams uploadParams = new UploadParams();
        uploadParams.setFilePath(url);
        uploadParams.setBizType("attendPic");

        // elapsedRealtime is monotonic, so the reported upload duration is not affected by
        // wall-clock changes.
        final long startTime = SystemClock.elapsedRealtime();
        UploadDelegator.getInstance().doUploadFile(uploadParams, new UploadCallback2<UploadResult2>() {
            @Override
            public void onProgress(long current, long total, int percent) {
            }

            @Override
            public void onSuccess(UploadResult2 result) {
                // A null result or URL is passed on as null success. If media-id conversion
                // throws, the raw result URL is passed on instead.
                String resultUrl = null;
                if (result != null) {
                    resultUrl = result.getUrl();
                }

                if (resultUrl != null) {
                    try {
                        resultUrl = MediaIdManager.convertToUrl(resultUrl);
                    } catch (MediaIdEncodingException e) {
                        e.printStackTrace();
                    }
                }

                long rt = SystemClock.elapsedRealtime() - startTime;
                //上传统计
                SmartWorkInterface.getInterfaceImpl().commitPunchEventLwpSuccess("l6", rt);
                RuntimeTrace.trace("Beacon", TAG, CommonUtils.getAppendString("[Beacon] [Remote] upload url success, rt=", Long.valueOf(rt)));
                CallbackUtils.onSuccess(callback, resultUrl);
            }

            @Override
            public void onException(int error, String reason) {
                long rt = SystemClock.elapsedRealtime() - startTime;
                // The numeric upload error becomes the string code forwarded to the caller, so
                // callers compare codes as text.
                SmartWorkInterface.getInterfaceImpl().commitPunchEventLwpFail("l6", rt, String.valueOf(error));
                RuntimeTrace.trace("Beacon", TAG, CommonUtils.getAppendString("[Beacon] [Remote] upload url error code=", Integer.valueOf(error), "; reason=", reason, "; rt=", Long.valueOf(rt)));
                CallbackUtils.onException(callback, String.valueOf(error), reason);
            }
        });
    }

    // 压缩失败时返回原路径
    private String compressUrl(String destUrl) {
        String result = destUrl;
        try {
            result = Compressor.getInstance().compress(destUrl, 1.0f, 0.85f);
        } catch (Throwable t) {
            try {
                result = Compressor.getInstance().compress(destUrl, 0.5f, 0.2f);
            } catch (Throwable t1) {}
        }
        return result;
    }
}
