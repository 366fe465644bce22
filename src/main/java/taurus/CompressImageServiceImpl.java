/*
 * Serves the "reduceImageSize" web API: it reads a list of file paths and a compression level,
 * maps the level to a JPEG quality, re-encodes each image as JPEG into the app's files directory
 * and replies with the new paths. resolveQuality either returns a quality or replies itself and
 * returns 0, and compressImages stops whenever it sees 0. The incoming paths are kept in a field
 * so that resolveQuality can echo them unchanged for the no-compression cases. Any exception
 * thrown while handling a request becomes failure code "2".
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 实现 JSAPI 层的压缩接口。
 *
 */
public class CompressImageServiceImpl implements JsApiHandler {

    public static final String LOG_TAG = "FileCompressServiceImpl";

    // 对外暴露的文件压缩的API名称
    private static final String REDUCE_IMAGE_API_NAME = "reduceImageSize";
    /**
     * Instance state that each request overwrites; filePaths must be set before resolveQuality
     * runs, because some levels reply with it.
     */
    private JSONArray filePaths = null;
    private String lastSavedPath;

    //字段常量
    private static final String FILE_PATHS_KEY = "filePaths"; // file路径名
    private static final String COMPRESS_LEVEL_KEY = "compressLevel";   // 压缩参数

    private static final String COMPRESS_NUM_KEY = "compressNum";

    //错误信息定义
    private static final String MSG_PARAMS_NULL = "params is null";       // 参数为空
    private static final String MSG_FILE_PATHS_INVALID = "filePaths is null or size is 0";  // filePaths 非法
    private static final String MSG_COMPRESS_NUM_NULL = "compressNum is null"; // compressNum 为空
    private static final String MSG_COMPRESS_LEVEL_INVALID = "compressLevel is error";  // compressLevel 非法

    @Override
    public List<String> getApiNameList() {
        return Collections.singletonList(REDUCE_IMAGE_API_NAME);
    }

    @Override
    public boolean process(String api, ApiRequest2 request, JsApiCallback2 callback) {
        if (REDUCE_IMAGE_API_NAME.equals(api)) {
            WorkLog.debug("reduceImageSize", "start compress Image");
            compressImages(request, callback);
            return true;
        }
        return false;
    }

    private void compressImages(ApiRequest2 request, JsApiCallback2 callback) {
        JSONObject data = request.getParams();
        if (null == data) {
            callback.failWithMessage("2", MSG_PARAMS_NULL);
            return;
        }

        try {
            filePaths = data.getJSONArray(FILE_PATHS_KEY);
            // getInteger yields an Integer, so a missing "compressLevel" fails on unboxing here
            // and is answered by the catch with "2".
            int compressLevel = data.getInteger(COMPRESS_LEVEL_KEY);
            if (null == filePaths || filePaths.size() == 0) {
                callback.failWithMessage("2", MSG_FILE_PATHS_INVALID);
                return;
            }
            List<String> resultPaths = new ArrayList<>();

            // Here 0 is a sentinel meaning the callback has already been answered, either with
            // success or with an error.
            int quality = resolveQuality(compressLevel, data, callback);
            if (quality == 0) {
                return;
            }
            // Files are processed in order, and the whole request fails on the first file that
            // cannot be saved. Outputs already written for earlier files stay on disk.
            for (int index = 0; index < filePaths.size(); index++) {
                lastSavedPath = saveCompressedFile(filePaths.getString(index), quality);
                if (TextUtils.isEmpty(lastSavedPath)) {
                    WorkLog.error(LOG_TAG, "保存路径为空");
                    callback.failWithMessage("2", MSG_FILE_PATHS_INVALID);
                    return;
                }
                resultPaths.add(lastSavedPath);
            }
            JSONObject result = new JSONObject();
            result.put(FILE_PATHS_KEY, resultPaths);
            callback.success(result);
        } catch (Exception e) {
            WorkLog.error(LOG_TAG, e.getMessage());
            callback.fail("2");
        }

    }

    // 返回 0 表示已经回调，无需继续压缩
    private int resolveQuality(int compressLevel, JSONObject data, JsApiCallback2 callback) {
        // Level table: 0 gives 90 on high-end devices and 80 otherwise, 1 gives 70, 2 gives 80, 3
        // gives 90, 5 uses "compressNum", 4 returns the originals, and any other value is
        // rejected.
        switch (compressLevel) {
            case 0:
                if (DeviceUtil.isHighEndDevice(AppContext2.getContext())) {
                    return 90;
                }
                return 80;
            case 1:   //低质压缩
                return 70;
            case 2:   //标准压缩
                return 80;
            case 3:   //高质压缩
                return 90;
            case 5:   //自定义压缩
                // For custom values, 100 or more returns the original paths and 0 is rejected.
                // Values above 50 are lowered by 10, so 75 gives 65, while values from 1 to 50 are
                // used as given, so 30 gives 30.
                Integer compressNum = data.getInteger(COMPRESS_NUM_KEY);
                if (compressNum != null) {
                    if (compressNum >= 100) {
                        JSONObject result = new JSONObject();
                        result.put(FILE_PATHS_KEY, filePaths);
                        callback.success(result);
                        return 0;
                    }
                    if (compressNum == 0) {
                        callback.failWithMessage("2", MSG_COMPRESS_LEVEL_INVALID);
                        return 0;
                    }
                    if (compressNum > 50) {
                        return compressNum - 10;
                    }
                    return compressNum;
                } else {
                    callback.failWithMessage("2", MSG_COMPRESS_NUM_NULL);
                    return 0;
                }
            // No compression: the original path array is returned as the result.
            case 4:   //原生，不压缩
                JSONObject result = new JSONObject();
                result.put(FILE_PATHS_KEY, filePaths);
                callback.success(result);
                return 0;
            default:
                callback.failWithMessage("2", MSG_COMPRESS_LEVEL_INVALID);
                return 0;
        }
    }

    /**
     * Decodes the file, writes it as JPEG at the given quality and returns the output path, or ""
     * on any failure. The name is the hex of the absolute path's hash plus "_" and the original
     * name, so "a.png" becomes "<hex>_a.png" with JPEG content, and the same source path always
     * overwrites the same output.
     */
    private String saveCompressedFile(String path, int quality) {
        try {
            Bitmap bitmap;
            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path))) {
                // If the file cannot be decoded, this yields null, and the compress call below
                // then throws; the catch turns that into "".
                bitmap = BitmapFactory.decodeStream(bis);
            }
            File file = new File(path);
            String finalPath = new File(AppContext2.getContext().getFilesDir(), Integer.toHexString(file.getAbsolutePath().hashCode()) + "_" + file.getName()).getAbsolutePath();
            WorkLog.error(LOG_TAG, "savePath :" + finalPath);
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(finalPath))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
            }
            // The bitmap is freed only after the output stream has been closed.
            bitmap.recycle();
            return finalPath;
        } catch (Exception e) {
            e.printStackTrace();
            WorkLog.error(LOG_TAG, " compress is error :" + e.getMessage());
            return "";
        }
    }


}
