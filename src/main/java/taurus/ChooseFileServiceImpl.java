/*
 * Serves the "chooseFile" web API by opening a file picker page and answering the web caller
 * through a local broadcast receiver that removes itself after one reply. process sends the call
 * to chooseFile, which clamps the requested file count and refreshes the path-mode switch from
 * config. It then registers the receiver for a cancel action and a result action, and only after
 * that navigates to the picker with the result action. On a result, each returned Uri becomes a
 * JSON entry with a path and, for existing regular files, a size and modification time.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.navigator.NavigatorInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件选择 JSAPI 的实现类
 */
public class ChooseFileServiceImpl implements JsApiHandler {
    private static final String LOG_TAG = "FileChooseServiceImpl";
    private static final String CANCEL_ACTION = "com.workapp.choose.file.from.picker.cancel";
    private static final String PICKER_ACTION = "com.alibaba.taurus.web.jsapi.choose.file.from.picker";

    private static final String FILES_URIS_EXTRA = "choose_files_uris";

    // 对外暴露的文件选择的API名称
    private static final String CHOOSE_FILE_API_NAME = "chooseFile";

    /**
     * Path-mode switch shared between calls. Each chooseFile call overwrites it when a
     * ConfigService is available; otherwise it keeps its last value. The receiver reads it when
     * the broadcast arrives, not when the receiver was registered.
     */
    private boolean usePathEnabled = true;

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList(CHOOSE_FILE_API_NAME);
    }

    @Override
    public boolean process(String api, ApiRequest2 request, JsApiCallback2 callback) {
        if (CHOOSE_FILE_API_NAME.equals(api)) {
            return chooseFile(request, callback);
        }
        return false;
    }

    private boolean chooseFile(ApiRequest2 request, JsApiCallback2 callback) {
        JSONObject data = request.getParams();
        // A missing params object or a missing "maxNum" key both leave this null, which the next
        // step treats as the default.
        Integer maxNum = data != null ? data.getInteger("maxNum") : null;

        // Clamps the count to 1..9: missing gives 9, 0 or -3 gives 1, 20 gives 9, and 5 stays 5.
        if (maxNum == null) {
            maxNum = 9;
        } else if (maxNum < 1) {
            maxNum = 1;
        } else if (maxNum > 9) {
            maxNum = 9;
        }

        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            // Boolean.parseBoolean returns true only for "true", in any letter case, so any other
            // stored text turns path mode off.
            usePathEnabled = Boolean.parseBoolean(configService.getStringForKey("app_config", "jsapi_choose_file_path_enable", "true"));
        }

        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Cancellation is reported to the page as failure code "-1".
                if (CANCEL_ACTION.equals(intent.getAction())) {
                    WorkLog.error("chooseFile", "user cancel");
                    callback.fail("-1");
                } else if (PICKER_ACTION.equals(intent.getAction())) {
                    ArrayList<Uri> uris = intent.getParcelableArrayListExtra(FILES_URIS_EXTRA);
                    // A missing or empty Uri list is reported as failure code "3".
                    if (uris != null && uris.size() > 0) {
                        JSONObject bakData = new JSONObject();

                        List<JSONObject> files = new ArrayList<>();
                        for (Uri uri : uris) {
                            JSONObject fileJson = new JSONObject();

                            String path;
                            if (usePathEnabled) {
                                path = uri.toString();
                                if (path != null && path.startsWith("file://")) {
                                    path = path.substring("file://".length());
                                }
                            } else {
                                path = uri.getPath();
                            }

                            // An entry whose path is empty is still added as an empty JSON object,
                            // so the result list keeps one entry per returned Uri. Size and
                            // lastModified appear only when the path names an existing regular
                            // file.
                            if (!TextUtils.isEmpty(path)) {
                                fileJson.put("path", path);

                                File file = new File(path);
                                if (file.isFile()) {
                                    fileJson.put("size", file.length());
                                    fileJson.put("lastModified", file.lastModified());
                                }
                            }
                            files.add(fileJson);
                        }

                        bakData.put("files", files);
                        WorkLog.info("chooseFile", bakData.toJSONString());
                        callback.success(bakData);
                    } else {
                        WorkLog.error("chooseFile", "unknown error");
                        callback.fail("3");
                    }
                }
                // The filter holds only the two actions above, so this runs after either reply and
                // makes the receiver single-use.
                LocalBroadcastManager.getInstance(context)
                        .unregisterReceiver(this);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(CANCEL_ACTION);
        filter.addAction(PICKER_ACTION);
        // Registration happens before navigation, so the receiver is already listening when the
        // picker broadcasts back.
        LocalBroadcastManager.getInstance(request.getActivity()).registerReceiver(receiver, filter);

        // The result action is passed to the picker so that it broadcasts its result with the
        // action this receiver listens for.
        NavigatorInterface.getInterfaceImpl().nav2FilePage(request.getActivity(), request.getActivity().getPackageName(), PICKER_ACTION, maxNum);
        return true;
    }
}
