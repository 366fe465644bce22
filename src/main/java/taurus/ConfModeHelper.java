/*
 * Loads the list of conference-creation modes from server config and turns each JSON entry into a
 * VideoConfMode or OnlineClassMode. It picks one default: first the user's saved choice, then the
 * server flag, then the first entry. It also persists the chosen type and a migrate-dialog flag in
 * PreferenceStore, and filters options by type against permission filters. Results reach callers
 * on the main thread through CallbackUtils.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfModeHelper {

    public static final String VIDEO_TYPE = "0";
    public static final String ONLINE_TYPE = "1";
    private static final String DEFAULT_MODE_KEY = "default_conf_mode";
    private static final String MIGRATE_DIALOG_KEY =
            "classroom_entrance_migrate_dialog_exposed";


    public static void loadPreviewConfig(Callback3<List<ConfModeOption>> callback) {
        // When the feature flag is off, the fetch is skipped and null is handed to the callback on
        // the main thread.
        if (!ConferenceFeatureFlags.isConfigConfModeEntry()) {
            CallbackUtils.callOnMain(callback, (Object) null);
            return;
        }
        ServerConfigManager.getInstance()
                .fetchConfig("getPreviewConfig", new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String previewConfig) {
                        // parseOptions may return null, and markDefaultOption ignores null and
                        // empty lists, so null can reach the callback as the result.
                        List<ConfModeOption> options = parseOptions(previewConfig);
                        markDefaultOption(options);
                        CallbackUtils.callOnMain(callback, options);
                    }

                    @Override
                    public void onFailure(CallResult result) {
                        CallbackUtils.callOnMain(callback, result);
                    }
                });
    }

    //保存 default mode 选项
    public static void saveDefaultMode(ConfModeOption option) {
        if (option == null) {
            return;
        }
        // Only the type string is stored; markDefaultOption later matches it against each option's
        // type.
        PreferenceStore.putString(DEFAULT_MODE_KEY, option.getType());
    }

    //获取 default mode 选项, 这个是历史选择
    private static String getDefaultMode() {
        return PreferenceStore.getString(DEFAULT_MODE_KEY);
    }

    public static void markMigrateDialogExposed() {
        PreferenceStore.putBoolean(MIGRATE_DIALOG_KEY, true);
    }

    public static boolean isMigrateDialogExposed() {
        return PreferenceStore.getBoolean(MIGRATE_DIALOG_KEY, false);
    }

    public static List<ConfModeOption> parseOptions(String configString) {
        // Returns null for blank text, a JSON error or a missing options array, but returns an
        // empty list when the array exists and no entry is usable.
        if (StringHelper.isBlank(configString)) {
            return null;
        }
        try {
            JSONObject configJson = new JSONObject(configString);
            JSONArray optionArr = configJson.optJSONArray("options");
            if (optionArr == null) {
                return null;
            }
            List<ConfModeOption> options = new LinkedList<>();
            int size = optionArr.length();
            for (int r = 0; r < size; r++) {
                JSONObject option = optionArr.optJSONObject(r);
                if (option == null) {
                    continue;
                }
                String type = option.optString("type");
                // Empty or unknown types, and type "1" while the online class slot is hidden, give
                // null and the entry is skipped. For example, entries of type "0" and "9" give a
                // single VideoConfMode.
                ConfModeOption confModeOption = createOption(type);
                if (confModeOption == null) {
                    continue;
                }
                confModeOption.setType(type);
                confModeOption.setIntroduction(option.optString("introduction"));
                confModeOption.setTitle(option.optString("title"));
                // Per the org.json opt methods, missing boolean keys read as false and missing
                // string keys read as empty.
                confModeOption.setDefault(option.optBoolean("isDefault"));
                confModeOption.setBlock(option.optBoolean("isBlock"));
                confModeOption.setBlockTips(option.optString("blockTips"));

                options.add(confModeOption);
            }
            return options;
        } catch (JSONException ignore) {
        }
        return null;
    }

    /**
     * 设置默认选项
     */
    private static void markDefaultOption(List<ConfModeOption> options) {
        if (CollectionHelper.isEmpty(options)) {
            return;
        }
        // 用户的历史默认
        String defaultMode = getDefaultMode();
        ConfModeOption defaultOption = null;
        for (ConfModeOption option : options) {
            // First choice is the saved type, but only if that option is not blocked.
            if (option != null && !option.isBlock() && StringHelper.equalsSafe(defaultMode, option.getType())) {
                defaultOption = option;
                break;
            }
        }

        // 用户的历史默认的项目已经被禁用, 使用服务器返回的默认值
        if (defaultOption == null) {
            // Second choice is the first option the server flagged as default; blocked options are
            // not excluded at this step.
            for (ConfModeOption option : options) {
                if (option != null && option.isDefault()) {
                    defaultOption = option;
                    break;
                }
            }
        }

        // 服务器默认都没有, 默认使用第一条数据
        if (defaultOption == null) {
            // Last resort is the first entry, even if it is blocked. For example, a saved type "1"
            // that is blocked, with no server default, yields options.get(0).
            defaultOption = options.get(0);
        }

        // Every other option's flag is cleared, so only the chosen option reports isDefault.
        for (ConfModeOption option : options) {
            if (option != null) {
                if (option == defaultOption) {
                    option.setDefault(true);
                } else {
                    option.setDefault(false);
                }
            }
        }
    }

    private static ConfModeOption createOption(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        switch (type) {
            case VIDEO_TYPE:
                return new VideoConfMode();
            case ONLINE_TYPE:
                // Online class options are created only while the container's online class slot is
                // visible.
                ConfCreateContainer container = ConfCreateContainer.getInstance();
                return SlotVisibility.isSlotVisible(container.onlineClassEntry())
                        ? new OnlineClassMode() : null;
            default:
                return null;
        }
    }

    /**
     * 尝试过滤权限
     *
     * @return 过滤之后会返回一个新的 List, 旧的 List 不做任何处理; 任一入参为空时返回 null
     */
    public static List<ConfModeOption> filterByPermission(List<ConfModeOption> options,
                                                          List<StringFilter> filters) {
        if (CollectionChecker.isEmpty(options) || CollectionChecker.isEmpty(filters)) {
            return null;
        }

        List<ConfModeOption> newOptions = new ArrayList<>();
        for (ConfModeOption option : options) {
            // Matches are kept in input order in a new list; the input list is left unchanged.
            if (hasPermission(option.getType(), filters)) {
                newOptions.add(option);
            }
        }
        return newOptions;
    }

    private static boolean hasPermission(String type, List<StringFilter> filters) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        //过滤器为空的时候, 应该是没有通过权限的
        if (CollectionChecker.isEmpty(filters)) {
            return false;
        }
        // A single matching filter is enough; with filters a and b, where only b matches "1", the
        // result is still true.
        for (StringFilter filter : filters) {
            if (filter.matches(type)) {
                return true;
            }
        }
        return false;
    }

}
