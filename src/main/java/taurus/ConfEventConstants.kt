/*
 * Event-name and parameter-key strings shared between conference event producers and listeners.
 */
package taurus

class ConfEventConstants {
    /**
     * Declared as const in the companion object, so they inline at compile time and Java reads
     * them as static fields on ConfEventConstants.
     */
    companion object {
        // Normal conf
        const val CONF: String = "conf"

        // Native room
        const val NATIVE_ROOM_POP_UP: String = "nativeRoomPopUp"

        // 会议状态更新
        const val CONF_STATUS_CHANGED: String = "confStatusChanged"

        // 会议成员列表创建更新
        const val MEMBER_CHANGED: String = "memberChanged"

        // 会议成员状态更新
        const val MEMBER_STATUS_CHANGED: String = "memberStatusChanged"

        // 会议成员权限更新
        const val MEMBER_PERMISSION_STATUS_CHANGED: String = "memberPermissionStatusChanged"

        // 会议说话人状态更新
        const val MEMBER_SPEAKING_STATUS_CHANGED: String = "memberSpeakingStatusChanged"

        const val MINI_APP_PAGE_ON_CREATE: String = "mini_app_page_on_create"

        // miniApp
        const val MINI_APP_PAGE_ON_DESTROY: String = "mini_app_page_on_destroy"

        /**
         * The last two constants are parameter keys rather than event names.
         */
        const val APP_ID: String = "appId"

        const val MINI_APP_ID: String = "miniAppId"
    }
}
