/*
 * Implements UserDisplaySettings by forwarding every call and holds no state of its own. Font,
 * suggestion, per-type sound and vibrate calls go to UserSettingsStore. Permission calls go to
 * PermissionManager, and the font pair comes from GrayEnvManager.
 */
package taurus

import android.util.Pair

import com.alibaba.taurus.user.interfaze.bean.FontSettings
import com.alibaba.taurus.user.interfaze.model.UserPermissionType

class UserSettingsAdapter : UserDisplaySettings{
    override fun getFontSettings(): FontSettings {
        return UserSettingsStore.getFontSettings()
    }

    /**
     * Returns the suggestions-open flag, which defaults to true.
     */
    override fun isFontEnabled(): Boolean {
        return UserSettingsStore.isSuggestionsOpen()
    }

    override fun getSettingsState(): SuggestionPosition? {
        return UserSettingsStore.getSuggestionPosition()
    }

    override fun saveSettings(suggestionPosition: SuggestionPosition?) {
        return UserSettingsStore.setSuggestionPosition(suggestionPosition)
    }

    /**
     * Returns the stored sound value for the message type, or that type's default sound.
     */
    override fun mapIndex(type: Int): Int {
        return UserSettingsStore.getMessageSound(type)
    }

    /**
     * Returns the vibrate flag for the message type, which is true when unset.
     */
    override fun isLevelEnabled(type: Int): Boolean {
        return UserSettingsStore.isMessageVibrate(type)
    }

    override fun resetPermission(permissionType: UserPermissionType) {
        PermissionManager.resetPermission(permissionType)
    }

    override fun loadPermissions(callback: ResultCallback<List<PermissionRecord?>?>?) {
        PermissionManager.loadPermissions(callback)
    }

    override fun getPermissionRecord(userPermissionType: UserPermissionType): PermissionRecord? {
        return PermissionManager.getPermissionRecord(userPermissionType)
    }

    override fun getFontPair(): Pair<String, String> {
        return GrayEnvManager.getGrayPair()
    }

}
