package taurus;

import android.util.Pair;

import com.alibaba.taurus.user.interfaze.bean.FontSettings;
import com.alibaba.taurus.user.interfaze.model.UserPermissionType;

import java.util.List;

/**
 * 展示设置能力
 * - 负责字体、层级、可见性等展示配置
 */
public interface UserDisplaySettings {

    /** 获取字体设置 pair */
    Pair<String, String> getFontPair();

    /** 当前字体面板的序列 */
    int mapIndex(int displayIndex);

    /**
     * 获取当前展示状态
     */
    SuggestionPosition getSettingsState();

    /**
     * 保存展示状态设置
     */
    void saveSettings(SuggestionPosition settings);

    /**
     * 拉取当前可见性权限码列表
     */
    void loadPermissions(final ResultCallback<List<PermissionRecord>> callback);

    /**
     * 获取可见性权限码
     */
    PermissionRecord getPermissionRecord(UserPermissionType permissionType);

    /**
     * 获取当前的字体设置
     */
    FontSettings getFontSettings();

    /**
     * 字体生效状态标识
     */
    boolean isFontEnabled();

    /**
     * 当前不同的机构树层级是否可见（或生效）
     */
    boolean isLevelEnabled(int level);

    /**
     * 重置用户的可见性配置参数信息
     */
    void resetPermission(UserPermissionType permissionType);
}
