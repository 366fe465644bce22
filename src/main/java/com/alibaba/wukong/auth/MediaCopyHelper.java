/*
 * Copies an already uploaded media resource through a remote copy service and reports the outcome
 * through the upload callback. tryCopyMedia decides whether a copy is wanted and picks the media
 * ID. copyMediaAndNotify turns the copy reply into updates on the caller's UploadResult2, followed
 * by progress and success calls. requestMediaCopy builds the RPC request and adapts the RPC
 * callback to MediaCopyCallback. The same UploadResult2 object is changed in place and then handed
 * to onSuccess, and success is always preceded by a full-progress call.
 */
package com.alibaba.wukong.auth;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.mediacopy.client.MediaService;
import com.alibaba.wukong.mediacopy.models.MediaCopyRequest;
import com.alibaba.wukong.mediacopy.models.MediaCopyResponse;
import com.alibaba.wukong.mediacopy.models.MediaCopyResponseItem;
import com.alibaba.wukong.upload.UploadParams;
import com.selrovel.idl.client.ServiceFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.CommonUtils;
import taurus.RpcRequest;
import taurus.TraceWrapper;
import taurus.UploadCallback2;
import taurus.UploadResult2;

public class MediaCopyHelper {

    /**
     * 尝试拷贝媒体资源
     * @param params 上传参数，以判断是否要进行媒体资源拷贝
     * @param fileSize 上传文件大小
     * @param result 已上传资源的信息
     * @param callback 上传结果回调封装
     * @param logger 日志封装
     * @return 如果媒体拷贝正常启动，返回true；如果媒体拷贝未进行，返回false。
     */
    public static boolean tryCopyMedia(UploadParams params, long fileSize,
                                       UploadResult2 result,
                                       UploadCallback2<UploadResult2> callback,
                                       TraceWrapper logger) {
        // The asynchronous copy starts only when the params ask for a copy and a media ID can be
        // picked. A true return tells the caller that the copy reply will drive the callback, so
        // the caller must not report success itself.
        if (params.isCopyMedia()) {
            String mediaId = pickMediaId(result);
            if (!TextUtils.isEmpty(mediaId)) {
                copyMediaAndNotify(fileSize, params.getBizType(), params.getConversationId(),
                        mediaId, result, callback, params.isCheckDlp(), logger);
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers the name and falls back to the URL when the name is empty; e.g. name "" and url
     * "abc" yields "abc". If both are empty the result is empty and tryCopyMedia skips the copy.
     */
    public static String pickMediaId(UploadResult2 result) {
        return TextUtils.isEmpty(result.getName()) ? result.getUrl() : result.getName();
    }

    public static void copyMediaAndNotify(final long fileSize,
                                          String bizType, String cid, String mediaId,
                                          final UploadResult2 result,
                                          final UploadCallback2<UploadResult2> callback,
                                          final boolean checkDlp,
                                          final TraceWrapper logger) {
        // The reply handler writes into result, so the caller's UploadResult2 already carries the
        // copied IDs when onSuccess fires.
        requestMediaCopy(bizType, mediaId, cid, new MediaCopyCallback() {
            @Override
            public void onResponse(MediaCopyResponse response) {
                // A null reply is not treated as an error: result is left untouched and success is
                // still reported with the IDs it already had.
                if (null != response) {
                    // DLP状态缺省为0
                    int dlpStatus = null != response.dlpStatus ? response.dlpStatus : 0;

                    // 需要检查DLP且状态为3时，按失败处理
                    if (checkDlp && dlpStatus == 3) {
                        // This calls the anonymous class's own onFailure, so the block surfaces as
                        // callback.onException with code 400030 and no success is sent.
                        onFailure(400030, DlpMessages.getBlockedReason());
                        return;
                    }

                    // 使用拷贝后返回的媒体ID
                    List<MediaCopyResponseItem> models = response.models;
                    if (null != models && models.size() > 0) {
                        // Only the first item is read, since the request carries exactly one media
                        // ID; its mediaIdV2 replaces the name and its mediaIdV1 replaces the URL.
                        MediaCopyResponseItem responseItem = models.get(0);
                        result.setName(responseItem.mediaIdV2);
                        result.setUrl(responseItem.mediaIdV1);
                    }
                    // The DLP status, 0 when absent, is stored as the result code, so a
                    // non-blocking status still reaches the caller on success.
                    result.setCode(dlpStatus);
                }

                // Reports fileSize of fileSize at 100 percent before success, the same sequence
                // UploadTaskManager sends when no copy is made.
                callback.onProgress(fileSize, fileSize, 100);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                // The errorCode arrives already parsed by requestMediaCopy, which passes
                // Integer.MIN_VALUE as the fallback when the service code is not numeric.
                callback.onException(errorCode, reason);
            }
        }, logger);
    }

    public static void requestMediaCopy(String bizType, String mediaId, String cid,
                                        final MediaCopyCallback callback,
                                        final TraceWrapper trace) {
        // Builds a request for a single media ID; the conversation ID travels in extensions under
        // the key "cid".
        MediaService service = ServiceFactory.get(MediaService.class);
        MediaCopyRequest request = new MediaCopyRequest();
        request.bizType = bizType;
        request.mediaIds = Arrays.asList(mediaId);

        Map<String, String> extensions = new HashMap<>();
        extensions.put("cid", cid);
        request.extensions = extensions;

        // convertDo returns the reply unchanged, so onSuccess receives the raw MediaCopyResponse.
        service.copyMediaId(request, new RpcRequest<MediaCopyResponse, MediaCopyResponse>(
                new Callback<MediaCopyResponse>() {
                    @Override
                    public void onSuccess(MediaCopyResponse response) {
                        if (null != callback) {
                            callback.onResponse(response);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // trace and callback are checked separately, so a missing logger never
                        // suppresses the failure report, and a missing callback still leaves the
                        // error logged.
                        if (null != trace) {
                            trace.logError("copyMediaId error code = " + code + ",reason = " + reason);
                        }

                        if (null != callback) {
                            // The string code is converted to int, with Integer.MIN_VALUE given as
                            // the default value.
                            callback.onFailure(CommonUtils.parseIntOrDefault(code, Integer.MIN_VALUE),
                                    reason);
                        }
                    }

                    @Override
                    public void onProgress(MediaCopyResponse response, int progress) {
                        // 无需处理进度
                    }
                }) {
            @Override
            public MediaCopyResponse convertDo(MediaCopyResponse response) {
                return response;
            }
        });
    }
}
