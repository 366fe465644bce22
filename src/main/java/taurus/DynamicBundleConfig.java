/*
 * Builds the ObjectCacheRegistry in a fixed order: asset and built-in configs first, then entries
 * from the FILE_RECOGNIZE_PATCH config key. A patch entry with the same path and id as an earlier
 * config therefore replaces it.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class DynamicBundleConfig {
    public static ObjectCacheRegistry createRegistry() {
        ObjectCacheRegistry registry = new ObjectCacheRegistry();
        registry.loadConfigs(Doraemon.getContext());
        registry.registerPatchPaths(Doraemon.getContext(), readPatchPaths());
        return registry;
    }

    /**
     * 从配置中读取文件识别补丁列表
     */
    private static List<String> readPatchPaths() {
        // The value is read as a JSON array of strings, so ["p1","p2"] gives [p1, p2]. An empty
        // value gives null, and a parse error keeps whatever was read before it.
        String patchPaths = GaeaConfigInterface.getInstance()
                .getStringValue(GaeaConfigKey.FILE_RECOGNIZE_PATCH, "");
        if (TextUtils.isEmpty(patchPaths)) {
            return null;
        }
        List<String> patchPathList = new ArrayList<>();
        try {
            JSONArray jsonArray = JSON.parseArray(patchPaths);
            for (int index = 0; index < jsonArray.size(); index++) {
                patchPathList.add(jsonArray.getString(index));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return patchPathList;
    }

}
