/*
 * Serves the "dgChooseImage" web API by opening the album page and returning the picked images or
 * videos through a local broadcast receiver that removes itself after one reply. chooseImage reads
 * whether video is allowed, registers the receiver for cancel, album-result and crop-result
 * actions, then opens the album with the album-result action as its return target. Both result
 * actions read the same serialized PhotoPickResult list and convert it with toImageJsonList into
 * JSON entries of type, path and, when the file exists, size and modification time. Cancellation
 * replies with "-1", and an empty result replies with "3".
 */
package taurus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图片选择 jsapi 实现类
 */
public class ChooseImageServiceImpl implements JsApiHandler {
    private static final String LOG_TAG = "FileChooseServiceImpl";
    private static final String CHOOSE_CANCEL_ACTION = "com.workapp.choose.picture.from.album.cancel";
    private static final String JSAPI_CHOOSE_IMAGE_ACTION = "com.alibaba.taurus.web.jsapi.choose.image";
    private static final String CROP_RESULT_ACTION = "com.workapp.choose.pictire.from.crop";

    private static final String ALBUM_RESULT_ACTION = "com.workapp.choose.pictire.from.album.results";
    private static final String PICTURE_IDS_KEY = "choose_picture_ids";

    private static final int ALBUM_REQUEST_CODE = 8;
    // 对外暴露的图片选择的API名称
    private static final String CHOOSE_IMAGE_API_NAME = "dgChooseImage";

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList(CHOOSE_IMAGE_API_NAME);
    }

    @Override
    public boolean process(String api, ApiRequest2 request, JsApiCallback2 callback) {
        if (CHOOSE_IMAGE_API_NAME.equals(api)) {
            return chooseImage(request, callback);
        }
        return false;
    }

    private boolean chooseImage(ApiRequest2 request, JsApiCallback2 callback) {
        JSONObject data = request.getParams();
        // A missing params object or "enableVideo" key defaults to true. openAlbum uses this
        // single flag both to show videos in the album and to turn on video compression.
        Boolean enableVideo = data != null ? data.getBoolean("enableVideo") : null;
        if (enableVideo == null) {
            enableVideo = true;
        }
        final BroadcastReceiver dgChooseImage = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (CHOOSE_CANCEL_ACTION.equals(intent.getAction())) {
                    callback.fail("-1");
                } else if (JSAPI_CHOOSE_IMAGE_ACTION.equals(intent.getAction())) {
                    // The result list is stored under an extra whose key is the
                    // ALBUM_RESULT_ACTION string, not under an action.
                    ArrayList<PhotoPickResult> results = (ArrayList<PhotoPickResult>) intent.getSerializableExtra(ALBUM_RESULT_ACTION);
                    ArrayList<String> images = intent.getStringArrayListExtra(PICTURE_IDS_KEY);
                    // Only the PhotoPickResult list decides success; a null or empty list replies
                    // with failure code "3".
                    if (results != null && results.size() > 0) {
                        JSONObject bakData = new JSONObject();

                        bakData.put("images", toImageJsonList(results));

                        WorkLog.info("chooseImage", bakData.toJSONString());
                        callback.success(bakData);
                    } else {
                        WorkLog.error("chooseImage", "error");
                        callback.fail("3");
                    }
                } else if (CROP_RESULT_ACTION.equals(intent.getAction())) {
                    String imageId = intent.getStringExtra(PICTURE_IDS_KEY);
                    ArrayList<PhotoPickResult> results = (ArrayList<PhotoPickResult>) intent.getSerializableExtra(ALBUM_RESULT_ACTION);
                    if (results != null && results.size() > 0) {
                        JSONObject bakData = new JSONObject();

                        bakData.put("images", toImageJsonList(results));
                        WorkLog.info("chooseImage", bakData.toJSONString());
                        callback.success(bakData);
                    } else {
                        WorkLog.error("chooseImage", "error");
                        callback.fail("3");
                    }
                }
                // Runs after any of the three filtered actions, so the receiver answers only once.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(JSAPI_CHOOSE_IMAGE_ACTION);
        intentFilter.addAction(CHOOSE_CANCEL_ACTION);
        intentFilter.addAction(CROP_RESULT_ACTION);


        // Registered before the album opens, so no result broadcast arrives while nothing is
        // listening.
        LocalBroadcastManager.getInstance(request.getActivity()).registerReceiver(dgChooseImage, intentFilter);


        // JSAPI_CHOOSE_IMAGE_ACTION is passed as the target action, which ties the album's
        // completion broadcast to the album-result branch of the receiver above.
        openAlbum(request.getActivity(), ALBUM_REQUEST_CODE, JSAPI_CHOOSE_IMAGE_ACTION, enableVideo);

        return true;
    }

    /**
     * 打开相册选择图片
     */
    private void openAlbum(Activity activity, int requestCode, String action, boolean enableVideo) {
        // The 16 is only an initial capacity for the Bundle; it holds ten options.
        Bundle options = new Bundle(16);
        options.putBoolean("k_use_album_v2", true);//是否使用v2的相册
        options.putString("completed_back_to_target_action", action);
        options.putBoolean("send_origin_picture", false);
        options.putBoolean("album_need_save", true);//是否要保存到系统图库
        options.putBoolean("album_need_pre_compress", true); //相册返回是否需要预压缩
        options.putBoolean("video_compress", enableVideo);//是否开启视频压缩
        options.putBoolean("album_need_pre_decode", true);//相册返回是否需要预解码
        options.putBoolean("album_show_video", enableVideo);//是否显示视频
        options.putBoolean("is_start_for_result", true);//以 startForResult 方式启动
        options.putLong("video_duration_limit", 300);//视频时长限制

        // The album is opened for a result with request code 8, and it is given all the options
        // above.
        PhotoUIInterface.getInterfaceImpl().nav2AlbumPageForResult(activity, requestCode, options);
    }

    private List<JSONObject> toImageJsonList(ArrayList<PhotoPickResult> photoPickResults) {
        List<JSONObject> files = new ArrayList<>();
        for (PhotoPickResult result : photoPickResults) {
            JSONObject fileJson = new JSONObject();
            fileJson.put("type", result.type);

            // Prefers the result's url and falls back to originUrl when url is empty. For example,
            // url "" with originUrl "/x/a.jpg" gives "/x/a.jpg".
            String path = !TextUtils.isEmpty(result.url) ? result.url : result.originUrl;
            fileJson.put("path", path);

            // Size and lastModified are added only for an existing regular file. A null or empty
            // path is still written as the "path" value.
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.isFile()) {
                    fileJson.put("size", file.length());
                    fileJson.put("lastModified", file.lastModified());
                }
            }
            files.add(fileJson);
        }
        return files;
    }
}
