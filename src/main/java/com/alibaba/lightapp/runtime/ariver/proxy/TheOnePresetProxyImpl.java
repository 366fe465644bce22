/*
 * Provides app metadata and package streams for apps bundled in assets. Each PRESET_APP_IDS entry
 * pairs an asset prefix of the form "miniapp/<id>" with a string. getPresetAppInfos parses prefix
 * + ".appinfo.json" into AppModel. getPresetPackage builds getters that open prefix + ".amr" only
 * when asked. Both maps are built on the first call and then cached, and both methods are
 * synchronized, so concurrent first callers build each map once.
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.lightapp.runtime.feature.SwitchManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.PreferenceStore;

public class TheOnePresetProxyImpl implements RVResourcePresetProxy {

    private static final String TAG = "AriverInt:TheOnePresetProxyImpl";

    /**
     * Filled once during class initialization; the gray switch is read only then, so later changes
     * to it do not alter the list.
     */
    private static final List<Pair<String, String>> PRESET_APP_IDS = new ArrayList<>();

    static {
        // amr资源的name要与 assets下 amr包的name一致
        PRESET_APP_IDS.add(new Pair<String, String>("miniapp" + File.separator + "5000000000438374", "1622447581000"));

        if (SwitchManager.isGrayOpen("ga_6545x_preset_offline_res_android")) {
            // amr资源的name要与 assets下 amr包的name一致
            PRESET_APP_IDS.add(new Pair<String, String>("miniapp" + File.separator + "5000000004515295", "1665715077000"));
        }
    }

    private Map<String, AppModel> mPresetAppModels;

    private Map<String, PresetPackage> mPresetPackageMap;

    @Override
    public synchronized Map<String, AppModel> getPresetAppInfos() {
        // Built once. Entries whose asset is missing or does not parse are skipped and never
        // retried, because the map is already non-null on later calls.
        if (mPresetAppModels == null) {
            mPresetAppModels = new HashMap<>();
            for (Pair<String, String> pair : PRESET_APP_IDS) {
                String appInfoJsonContent = IOUtils.readAsset(RVProxy.get(RVEnvironmentService.class).getResources(null),
                        pair.first + ".appinfo.json");
                if (TextUtils.isEmpty(appInfoJsonContent)) {
                    continue;
                }
                AppModel appModel = JSONUtils.parseObject(appInfoJsonContent.getBytes(), AppModel.class);
                if (appModel == null) {
                    continue;
                }
                // Keyed by the appId inside the JSON rather than by the asset path, so two entries
                // with the same appId keep only the later one.
                mPresetAppModels.put(appModel.getAppId(), appModel);
            }
            // On the first build only, the OA_PRESET_WORK_NEW config value is copied into
            // preferences, defaulting to true.
            PreferenceStore.putBoolean(AppContextHolder.getInstance().getContext(), "pref_key_preset_work_new", ConfigInterface.getInstance().getBooleanValue(ConfigKey.OA_PRESET_WORK_NEW, true));
        }
        return mPresetAppModels;
    }

    @Override
    public synchronized Map<String, PresetPackage> getPresetPackage() {
        if (mPresetPackageMap == null) {
            mPresetPackageMap = new HashMap<>();
            for (final Pair<String, String> pair : PRESET_APP_IDS) {

                // Opening is deferred until the package is read. Each call opens a new stream, and
                // an IOException is logged and gives null.
                InputStreamGetter isGetter = new InputStreamGetter() {
                    @Override
                    public InputStream onGetInputStream() {
                        try {
                            //HINT:amr资源的name要与 assets下 amr包的name一致
                            AssetManager assetManager = RVProxy.get(RVEnvironmentService.class).getResources(null).getAssets();
                            return assetManager.open(pair.first + ".amr");
                        } catch (IOException e) {
                            RVLogger.e(TAG, "onGetInputStream", e);
                        }
                        return null;
                    }
                };
                // Keyed by the id taken from the asset path, unlike the app-info map, which uses
                // the id inside the JSON.
                String appId = fetchAppId(pair.first);
                if (TextUtils.isEmpty(appId)) {
                    continue;
                }
                // pair.second is passed as the second constructor argument.
                PresetPackage presetPackage = new PresetPackage(appId, pair.second, isGetter);
                mPresetPackageMap.put(appId, presetPackage);
            }
        }

        return mPresetPackageMap;
    }

    private String fetchAppId(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return null;
        }

        // File.separator is used as a regex; "miniapp/<id>" splits into two parts and yields <id>,
        // while any other number of segments gives null and the entry is skipped.
        String[] split = origin.split(File.separator);
        if (split == null || split.length != 2) {
            return null;
        }
        return split[1];
    }
}
