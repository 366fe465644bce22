/*
 * Handles the chooseFile bridge call by opening the native file picker and waiting for its answer
 * through a local broadcast. A one-shot receiver is registered before navigation and turns the
 * returned URIs into path, size and last-modified entries. It replies with success, with "-1" on
 * cancel, or with "3" when no URIs arrive. The picker is given the action to broadcast on and the
 * maximum number of files.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.extension.js.JsCallback;
import com.alibaba.android.dingtalk.extension.js.JsRequest;
import com.alibaba.android.dingtalk.navigator.NavigatorInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileChooseJsApi implements JsApiService {

    private static final String PICKER_ACTION = "com.alibaba.taurus.web.jsapi.choose.file.from.picker";
    private static final String API_NAME = "chooseFile";
    private static final String EXTRA_URIS = "choose_files_uris";
    private static final String CANCEL_ACTION = "com.workapp.choose.file.from.picker.cancel";
    private static final String TAG = "FileChooseServiceImpl";

    /**
     * Overwritten from remote config on each call and read later by the receiver, so it reflects
     * the most recent call.
     */
    private boolean filePathEnabled = true;

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList(API_NAME);
    }

    @Override
    public boolean process(String action, JsRequest request, JsCallback callback) {
        if (API_NAME.equals(action)) {
            return chooseFile(request, callback);
        }
        return false;
    }

    private boolean chooseFile(JsRequest request, final JsCallback callback) {
        JSONObject object = request.getParams();
        // Clamps maxNum to the range 1 to 9, defaulting to 9: null gives 9, 0 gives 1, 12 gives 9,
        // and 5 stays 5.
        final Integer maxNum = object.getInteger("maxNum") == null ? 9 : object.getInteger("maxNum") < 1 ? 1 : object.getInteger("maxNum") > 9 ? 9 : object.getInteger("maxNum");
        final ConfigService configService =
                ServiceLocator.get(ConfigService.class);
        if (configService != null) {
            // Any config value other than "true" (ignoring case) turns file-path mode off.
            filePathEnabled = Boolean.parseBoolean(
                    configService.getStringForKey("app_config",
                            "jsapi_choose_file_path_enable",
                            "true"));
        }
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (CANCEL_ACTION.equals(intent.getAction())) {
                    Logger.e(API_NAME, "user cancel");
                    callback.fail("-1");
                } else if (PICKER_ACTION.equals(intent.getAction())) {
                    ArrayList<Uri> uris = intent.getParcelableArrayListExtra(EXTRA_URIS);
                    if (uris != null && uris.size() > 0) {
                        JSONObject result = new JSONObject();
                        List<JSONObject> list = new ArrayList<>();
                        for (Uri uri : uris) {
                            JSONObject fileObject = new JSONObject();
                            String path;
                            if (filePathEnabled) {
                                path = uri.toString();
                                if (path.startsWith("file://")) {
                                    path = path.substring(7);
                                }
                            } else {
                                path = uri.getPath();
                            }
                            if (!TextUtils.isEmpty(path)) {
                                fileObject.put("path", path);
                                File tempFile = new File(path);
                                // size and lastModified are added only when the path names an
                                // existing regular file.
                                if (tempFile.isFile()) {
                                    fileObject.put("size", tempFile.length());
                                    fileObject.put("lastModified", tempFile.lastModified());
                                }
                            }
                            // Entries whose path is empty are still added, as empty objects.
                            list.add(fileObject);
                        }
                        result.put("files", list);
                        Logger.i(API_NAME, result.toJSONString());
                        callback.success(result);
                    } else {
                        Logger.e(API_NAME, "unknown error");
                        callback.fail("3");
                    }
                }

                // Unregisters after the first broadcast of either action, so each call is answered
                // once.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(CANCEL_ACTION);
        filter.addAction(PICKER_ACTION);
        // Registering before navigating puts the receiver in place before the picker can broadcast
        // its result.
        LocalBroadcastManager.getInstance(request.getActivity()).registerReceiver(receiver, filter);
        NavigatorInterface.getInterfaceImpl().nav2FilePage(request.getActivity(), request.getActivity().getPackageName(), PICKER_ACTION, maxNum);
        return true;
    }
}
