/*
 * Implements the chooseVideo JS API. It reads the requested source types and the maximum duration,
 * then opens the camera recorder, the album picker, or an action sheet that lets the user choose
 * between them. Results arrive asynchronously as local broadcasts: each opener registers a
 * BroadcastReceiver before launching its screen, and the receiver unregisters itself after
 * handling the first broadcast it gets. A successful pick goes through onPhotoPicked, which takes
 * the first result's path, adds duration, size, height and width from VideoHelper, and completes
 * the callback. Cancellation, permission denial and errors complete the callback through onFail
 * with a code.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalkbase.video.VideoInfo;
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet;
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.taurus.web.core.activity.CameraRecordResultActivity;
import com.alipay.mobile.antui.iconfont.model.MessagePopItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 获取视频服务
 */
public class VideoChooseServiceImpl implements JsApiHandler {
    private static final String tag = "VideoChooseServiceImpl";
    private static final String chooseVideoApi = "chooseVideo";
    /**
     * Album broadcast actions. chooseImageAction is also given to the album as its completion
     * action, which is how the album's result reaches this class's receiver.
     */
    private static final String albumCancelAction = "com.workapp.choose.picture.from.album.cancel";
    private static final String chooseImageAction = "com.alibaba.taurus.web.jsapi.choose.image";
    private static final String cropAction = "com.workapp.choose.pictire.from.crop";
    /**
     * Extra key for an ArrayList of PhotoPickResult. Both the album receiver and the camera
     * receiver read their results under this key.
     */
    private static final String albumResultsExtra = "com.workapp.choose.pictire.from.album.results";
    /**
     * The camera receiver listens for these three actions, one for each outcome of a recording.
     */
    private static final String CAMERA_RECORD_CANCEL = "com.alibaba.taurus.web.jsapi.choose.video.cancel";
    private static final String CAMERA_RECORD_FINISHED = "com.alibaba.taurus.web.jsapi.choose.video.finished";
    private static final String CAMERA_RECORD_EXCEPTION = "com.alibaba.taurus.web.jsapi.choose.video.exception";
    /**
     * Passed to nav2AlbumPageForResult as the request code. The result itself is read back from a
     * broadcast in this class.
     */
    private static final int albumRequestCode = 8;
    private static final String sourceTypeKey = "sourceType";
    private static final String maxDurationKey = "maxDuration";
    private static final String sourceAlbum = "album";
    private static final String sourceCamera = "camera";
    /**
     * Builds the JSON text ['album', 'camera'], which is parsed with JSONArray.parseArray whenever
     * both sources are to be offered.
     */
    private static final String defaultSourceTypes = "['" + sourceAlbum + "', '" + sourceCamera + "']";
    private static final String filePathKey = "filePath";
    private static final String durationKey = "duration";
    private static final String sizeKey = "size";
    private static final String heightKey = "height";
    private static final String widthKey = "width";
    /**
     * Used when the caller's maxDuration is missing, zero or negative, and given in the same unit
     * as that parameter.
     */
    private static final int defaultMaxDuration = 60;

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList(chooseVideoApi);
    }

    @Override
    public boolean process(String api, ApiRequest2 apiRequest, JsApiCallback2 jsApiCallBack) {
        // Only the exact name chooseVideo is handled; any other name returns false.
        if (chooseVideoApi.equals(api)) {
            return handleChooseVideo(apiRequest, jsApiCallBack);
        }

        return false;
    }

    private boolean handleChooseVideo(final ApiRequest2 apiRequest, final JsApiCallback2 jsApiCallBack) {
        // fetch parameters
        final JSONObject jsonObject = apiRequest.getParams();
        // Missing params fail with code "2", yet the call still returns true, so the request
        // counts as handled.
        if (null == jsonObject) {
            TaurusLog4.logError(tag, "参数为空");
            jsApiCallBack.onFail("2");
            return true;
        }

        JSONArray sourceTypes = null;
        if (null != jsonObject) {
            sourceTypes = jsonObject.getJSONArray(sourceTypeKey);
        }

        boolean albumAvailable = false;
        boolean cameraAvailable = false;
        // A missing sourceType array offers both sources. A present array turns on a source for
        // each entry equal to "album" or "camera", ignoring case, and skips any other entry.
        if (null == sourceTypes) {
            // null means both album and camera by default
            sourceTypes = JSONArray.parseArray(defaultSourceTypes);
            albumAvailable = true;
            cameraAvailable = true;
        } else {
            //check available source
            for (int i = 0; i < sourceTypes.size(); i++) {
                final String sourceType = sourceTypes.getString(i);

                if (sourceAlbum.equalsIgnoreCase(sourceType)) {
                    albumAvailable = true;
                }

                if (sourceCamera.equalsIgnoreCase(sourceType)) {
                    cameraAvailable = true;
                }
            }
        }

        int maxDuration = defaultMaxDuration;
        if (null != jsonObject) {
            try {
                // getIntValue gives 0 for a missing key, and the > 0 test maps that to the
                // default. For example, 30 stays 30 and -5 becomes 60. A value that cannot be
                // converted to an int throws and fails with code "2".
                final int duration = jsonObject.getIntValue(maxDurationKey);
                if (duration > 0) {
                    maxDuration = duration;
                }
            } catch (Exception e) {
                TaurusLog4.logError(tag, "解析maxDuration异常:" + e.getMessage());
                jsApiCallBack.onFail("2");
                return true;
            }
        }

        // Camera only opens the recorder directly, and album only opens the picker directly. Both
        // sources, or a list in which neither is recognized, show the sheet. For example,
        // ["Camera"] opens the recorder and ["video"] shows the sheet.
        if (!albumAvailable && cameraAvailable) {
            openCameraRecorder(apiRequest, jsApiCallBack, maxDuration);
        } else if (albumAvailable && !cameraAvailable) {
            openAlbumPicker(apiRequest, jsApiCallBack, maxDuration);
        } else if (albumAvailable && cameraAvailable) {
            showSourceActionSheet(apiRequest, jsApiCallBack, sourceTypes, maxDuration);
        } else {
            TaurusLog4.logWarn(tag, "albumAvailable && cameraAvailable == false");
            // albumAvailable == false && cameraAvailable == false
            // 都不可用，那么使用默认参数
            showSourceActionSheet(apiRequest, jsApiCallBack, JSONArray.parseArray(defaultSourceTypes), maxDuration);
        }


        // Returns true on every path that reaches here, because the callback is completed later by
        // the sheet, the picker or the recorder.
        return true;
    }

    private void showSourceActionSheet(final ApiRequest2 apiRequest, final JsApiCallback2 jsApiCallBack,
                                       final JSONArray sourceTypes, final int maxDuration) {
        // Item ids, not positions, decide the action in onSourceItemClick: "1" is the album, "2"
        // is the camera and "-1" is cancel.
        final TaurusActionSheet.Builder b = new TaurusActionSheet.Builder("showActionSheet");
        b.addItem(NormalActionItem.create("1", "相册"));
        b.addItem(NormalActionItem.create("2", "拍摄"));
        b.addItem(NormalActionItem.create("-1", "取消"));
        b.setOnItemClickListener((view, id, position) -> onSourceItemClick(apiRequest, jsApiCallBack, maxDuration, view, id, position));
        final TaurusActionSheet context = b.build();

        final Activity activity = apiRequest.getActivity();
        // The sheet can be shown only from a FragmentActivity. Otherwise an error is logged and no
        // sheet appears.
        if (activity instanceof FragmentActivity) {
            context.show((FragmentActivity) activity);
        } else {
            TaurusLog4.logError("SHOW_ACTION_SHEET", "The activity must be a FragmentActivity subclass");
        }
    }

    /**
     * Ids other than the three known ones do nothing.
     */
    private void onSourceItemClick(ApiRequest2 apiRequest2, JsApiCallback2 jsApiCallBack, int maxDuration,
                                   View view, String id, int position) {
        TaurusLog4.logDebug(tag, "选择video类型 position:" + position);
        if ("1".equalsIgnoreCase(id)) {
            openAlbumPicker(apiRequest2, jsApiCallBack, maxDuration);
        }

        if ("2".equalsIgnoreCase(id)) {
            openCameraRecorder(apiRequest2, jsApiCallBack, maxDuration);
        }

        if ("-1".equalsIgnoreCase(id)) {
            TaurusLog4.logWarn(tag, "用户取消");
            // Cancel uses code "-1", the same code as a cancel inside the recorder or album and a
            // permission denial.
            jsApiCallBack.onFail("-1");
        }
    }

    private List<MessagePopItem> buildMenuItems(ApiRequest2 apiRequest, JSONArray sourceTypes) {
        List<MessagePopItem> menuList = new ArrayList<MessagePopItem>();
        for (int i = 0; i < sourceTypes.size(); i++) {
            MessagePopItem item = new MessagePopItem();
            if (sourceAlbum.equalsIgnoreCase(sourceTypes.getString(i))) {
                item.title = apiRequest.getActivity().getResources().getString(TaurusR.string.js_api_response_album);
            }

            if (sourceCamera.equalsIgnoreCase(sourceTypes.getString(i))) {
                item.title = apiRequest.getActivity().getResources().getString(TaurusR.string.js_api_response_camera);
            }
            item.externParam = new HashMap<>();
            item.externParam.put("warning_text", false);
            menuList.add(item);
        }
        TaurusLog4.logDebug(tag, "menuList:" + menuList);
        return menuList;
    }

    private void openCameraRecorder(final ApiRequest2 apiRequest, final JsApiCallback2 jsApiCallBack, final int maxDuration) {
        // 返回数据
        BroadcastReceiver cameraReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // These actions are matched ignoring case, while the album receiver uses exact
                // equals.
                if (CAMERA_RECORD_CANCEL.equalsIgnoreCase(intent.getAction())) {
                    jsApiCallBack.onFail("-1");
                } else if (CAMERA_RECORD_FINISHED.equalsIgnoreCase(intent.getAction())) {
                    ArrayList<PhotoPickResult> results = (ArrayList<PhotoPickResult>) intent.getSerializableExtra(albumResultsExtra);
                    onPhotoPicked(results, jsApiCallBack);
                } else if (CAMERA_RECORD_EXCEPTION.equalsIgnoreCase(intent.getAction())) {
                    TaurusLog4.logError(tag, "获取拍摄结果异常");
                    jsApiCallBack.onFail("4");
                }
                // Unregisters after any broadcast it receives, so later broadcasts with these
                // actions are not delivered for this request.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(CAMERA_RECORD_CANCEL);
        filter.addAction(CAMERA_RECORD_FINISHED);
        filter.addAction(CAMERA_RECORD_EXCEPTION);
        // Registered before the recorder is started, so the result broadcast cannot arrive before
        // the receiver exists.
        LocalBroadcastManager.getInstance(apiRequest.getActivity()).registerReceiver(cameraReceiver, filter);

        // The recorder starts only once camera and both storage permissions are granted.
        // maxDuration is sent to it as MediaStore.EXTRA_DURATION_LIMIT, and a denial fails with
        // "-1".
        PermissionRequest2.with(apiRequest.getActivity(),
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        })
                .onGranted(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(apiRequest.getActivity(), CameraRecordResultActivity.class);
                        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration);
                        apiRequest.getActivity().startActivity(intent);
                    }
                })
                .onDenied(new Runnable() {
                    @Override
                    public void run() {
                        LocalBroadcastManager.getInstance(apiRequest.getActivity()).unregisterReceiver(cameraReceiver);
                        jsApiCallBack.onFail("-1");
                    }
                })
                .request();

    }

    private void openAlbumPicker(final ApiRequest2 apiRequest, final JsApiCallback2 jsApiCallBack, int maxDuration) {
       // 返回数据
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A plain choose result and a crop result are handled the same way. Both read
                // albumResultsExtra and go to onPhotoPicked.
                if (albumCancelAction.equals(intent.getAction())) {
                    jsApiCallBack.onFail("-1");
                } else if (chooseImageAction.equals(intent.getAction())) {
                    ArrayList<PhotoPickResult> results = (ArrayList<PhotoPickResult>) intent.getSerializableExtra(albumResultsExtra);
                    onPhotoPicked(results, jsApiCallBack);
                } else if (cropAction.equals(intent.getAction())) {
                    ArrayList<PhotoPickResult> results = (ArrayList<PhotoPickResult>) intent.getSerializableExtra(albumResultsExtra);
                    onPhotoPicked(results, jsApiCallBack);
                }

                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(chooseImageAction);
        filter.addAction(albumCancelAction);
        filter.addAction(cropAction);
        // Registered before the album is opened, for the same reason as the camera receiver.
        LocalBroadcastManager.getInstance(apiRequest.getActivity()).registerReceiver(receiver, filter);

        // Opens the album for a single pick with video shown, pre-processing on (skipPreProcess
        // false), original off and album V2 on.
        int chooseNum = 1;
        boolean showVideo = true;
        Activity activity = apiRequest.getActivity();


        navigateToAlbum(activity, albumRequestCode, chooseImageAction, false, false, true, showVideo,
                chooseNum, maxDuration);
    }

    private void onPhotoPicked(ArrayList<PhotoPickResult> list, final JsApiCallback2 jsApiCallBack) {
        // Only the first result is used. A null or empty list fails with code "3".
        if (null != list && list.size() > 0) {
            final PhotoPickResult result = list.get(0);
            String filePath = result.url;
            // url is preferred, and originUrl is used when url is null or empty.
            if (!TextUtils.isEmpty(result.url)) {
                filePath = result.url;
            } else {
                filePath = result.originUrl;
            }

            final JSONObject resultObject = new JSONObject();
            resultObject.put(filePathKey, filePath);
            fillVideoInfo(resultObject, filePath);
            TaurusLog4.logInfo(chooseVideoApi, resultObject.toJSONString());
            jsApiCallBack.onSuccess(resultObject);
        } else {
            TaurusLog4.logError(chooseVideoApi, "error:no result");
            jsApiCallBack.onFail("3");
        }
    }

    private void fillVideoInfo(JSONObject jsonObject, String filePath) {
        // Metadata is read from the chosen file, and the four fields are copied into the result as
        // VideoHelper returns them.
        VideoInfo videoInfo = VideoHelper.readVideoInfo(filePath);

        jsonObject.put(durationKey, videoInfo.duration);
        jsonObject.put(sizeKey, videoInfo.size);
        jsonObject.put(heightKey, videoInfo.height);
        jsonObject.put(widthKey, videoInfo.width);

    }

    private void navigateToAlbum(Activity activity, int requestCode, String resultAction, boolean skipPreProcess,
                                 boolean isOriginal, boolean useAlbumV2, boolean showVideo, int chooseNum,
                                 int durationLimit) {
        // 16 is the Bundle's initial capacity, large enough for the options put into it below.
        Bundle bundle = new Bundle(16);
        // 为了兼容大相册V2
        bundle.putBoolean("k_use_album_v2", useAlbumV2);
        // The album sends this action when it finishes. openAlbumPicker passes chooseImageAction,
        // which is in its receiver's filter.
        bundle.putString("completed_back_to_target_action", resultAction);
        bundle.putBoolean("send_origin_picture", isOriginal);
        // skipPreProcess is inverted into both the save flag and the pre-compress flag, so false
        // turns both on.
        bundle.putBoolean("album_need_save", !skipPreProcess);
        bundle.putBoolean("album_need_pre_compress", !skipPreProcess);
        // showVideo controls both the video compression flag and whether videos are shown.
        bundle.putBoolean("video_compress", showVideo);
        bundle.putBoolean("album_need_pre_decode", true);
        bundle.putBoolean("album_show_video", showVideo);
        bundle.putBoolean("is_start_for_result", true);
        bundle.putInt("album_choose_num", chooseNum);
        bundle.putBoolean("album_hide_function_button", true);
        bundle.putBoolean("album_single", true);
        bundle.putInt("album_mode", 2);
        // durationLimit is stored as a long under this key; the int value is widened with no
        // change.
        bundle.putLong("video_duration_limit", durationLimit);
        PhotoUIInterface.getInterfaceImpl().nav2AlbumPageForResult(activity, requestCode, bundle);
    }

}
