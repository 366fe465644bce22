/*
 * Pre-downloads the first bytes of a video for a light app. video checks a feature gate and reads
 * src, cacheSize and H265 from the args. It rejects empty or HLS sources, clamps the byte count,
 * and keys the cache by the MD5 of the trimmed URL. A gray-release switch then picks one of two
 * back ends, the VideoKit interface or VideoPreloader, each run on a background task. Both report
 * success only when the returned source equals the requested one.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.videokit.base.VideoKitInterface;
import com.alibaba.android.dingtalk.videokit.base.model.PreLoadMediaInfo;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.Md5Util;
import taurus.StringUtils2;
import taurus.VideoPreloader;

public class Preload extends Plugin {

    /**
     * Preload size bounds in bytes: 1048576 and 10485760.
     */
    private static final String TAG = "VideoPreload";
    private static final int SIZE_1M = 1 * 1024 * 1024;
    private static final int SIZE_10M = 10 * 1024 * 1024;

    /**
     * Missing args fall back to the org.json opt defaults: src "", cacheSize 0 and H265 false. An
     * absent cacheSize therefore becomes the 1 MB minimum.
     */
    @PluginAction(async = true)
    public ActionResponse video(final ActionRequest req) {
        if (!GrayUtil.isUseVideoKitSdkUpdate()) {
            return new ActionResponse(ActionResponse.Status.ERROR, "video version not supported");
        }
        String src = req.args.optString("src");
        int cacheSize = req.args.optInt("cacheSize");
        boolean h265 = req.args.optBoolean("H265");
        if (TextUtils.isEmpty(src)) {
            return new ActionResponse(ActionResponse.Status.ERROR, "empty src");
        }
        // 暂不支持预加载m3u8的文件
        if (src.endsWith(".m3u8") || src.endsWith(".hls")) {
            return new ActionResponse(ActionResponse.Status.ERROR, "Unsupported video type");
        }
        // 预加载范围1M~10M
        if (cacheSize < SIZE_1M) {
            // For example, cacheSize 0 or 500000 becomes 1048576, 20971520 becomes 10485760, and
            // 5242880 is kept.
            cacheSize = SIZE_1M;
        } else if (cacheSize > SIZE_10M) {
            cacheSize = 10 * 1024 * 1024;
        }

        // The trimmed URL is what gets preloaded, hashed into the cache key, and compared against
        // the returned source.
        final String finalSrc = src.trim();
        final String cacheKey = Md5Util.md5(finalSrc);
        // The gray switch selects the VideoKit builder path; otherwise the same request is
        // expressed as JSON for VideoPreloader.
        if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_5119x_video_kit_preload_android")) {
            final PreLoadMediaInfo preLoadMediaInfo;
            List<PreLoadMediaInfo.VideoInfo> videoInfoList = new ArrayList<>();
            // Exactly one VideoInfo is sent, tagged h265 or h264 according to the H265 flag.
            if (h265) {
                videoInfoList.add(new PreLoadMediaInfo.VideoInfo("h265", finalSrc, cacheKey));
            } else {
                videoInfoList.add(new PreLoadMediaInfo.VideoInfo("h264", finalSrc, cacheKey));
            }
            preLoadMediaInfo = new PreLoadMediaInfo.Builder()
                    .setCacheSize(cacheSize)
                    .setVideoInfoList(videoInfoList)
                    .build();
            // The download runs on a background task so the action can return furtherResponse
            // immediately; success or fail is posted later under callbackId.
            ActivityUtils.newTask(TAG, 5).start(new Runnable() {
                @Override
                public void run() {
                    String preloadSrc = VideoKitInterface.getInterfaceImpl().preDownLoadVideo(getContext(), preLoadMediaInfo);
                    // Success requires the returned source to equal the trimmed src exactly. A
                    // null, empty or different value is traced with both URLs and reported as code
                    // 3.
                    if (!TextUtils.isEmpty(preloadSrc) && preloadSrc.equals(finalSrc)) {
                        success(req.callbackId);
                    } else {
                        RuntimeTrace.trace("lightapp", TAG, StringUtils2.join(new String[]{"src=", finalSrc, "preloadSrc=", preloadSrc}));
                        fail(Plugin.buildErrorResult(3, "preload failed"), req.callbackId);
                    }
                }
            });
            return ActionResponse.furtherResponse();
        } else {
            try {
                // Builds {"bytes": cacheSize, "videoInfoList": [{"encodeType", "url",
                // "cacheKey"}]}, the JSON form of the same single-video request.
                final JSONObject preloadRequestObj = new JSONObject();
                if (h265) {
                    preloadRequestObj.put("encodeType", "h265");
                } else preloadRequestObj.put("encodeType", "h264");
                preloadRequestObj.put("url", finalSrc);
                preloadRequestObj.put("cacheKey", cacheKey);
                JSONArray videoInfoList = new JSONArray();
                videoInfoList.put(preloadRequestObj);
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("bytes", cacheSize);
                jsonObject.put("videoInfoList", videoInfoList);

                ActivityUtils.newTask(TAG, 5).start(new Runnable() {
                    @Override
                    public void run() {
                        String preloadSrc = VideoPreloader.preload(getContext(), jsonObject);
                        if (!TextUtils.isEmpty(preloadSrc) && preloadSrc.equals(finalSrc)) {
                            success(req.callbackId);
                        } else {
                            RuntimeTrace.trace("lightapp", TAG, StringUtils2.join(new String[]{"src=", finalSrc, "preloadSrc=", preloadSrc}));
                            fail(Plugin.buildErrorResult(3, "preload failed"), req.callbackId);
                        }
                    }
                });
                return ActionResponse.furtherResponse();
            } catch (JSONException e) {
                RuntimeTrace.trace("lightapp", TAG, StringUtils2.join(new String[]{"src=", finalSrc, "err:", e.getMessage()}));
                return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
            }
        }
    }
}
