/*
 * Collects shared cloud space constants: broadcast actions, intent and preference keys, review and
 * encryption states, a default upload size threshold, server error codes in an inner class, and a
 * retry limit. All are compile-time constants, so callers inline them and must be recompiled when
 * one changes. FILE_SIZE_LIMIT_BYTES is computed in int as 1024 * 1024 * 100 = 104857600, which
 * fits in an int, and is then widened to long.
 */
package taurus;

/**
 * 网盘使用的常量类
 */
public class CSpaceConstants {
    /**
     * 邮件云空间
     */
    //收到加密邮件内容过大时，发送一个Action
    public static final String ENCRYPT_FILE_READ_ACTION = "com.alibaba.dingtalk.cmailbase.action.encrypt.file.read";


    /**
     * Unlike ENCRYPT_FILE_READ_ACTION, this action string is a plain key with no package prefix.
     */
    public static final String SYNC_DRIVE_GUIDE_CHANGE_ACTION = "action_key_space_sync_drive_guide_change";

    /**
     * Intent extra key whose value is the constant name in lower case.
     */
    public static final String INTENT_KEY_IS_HIDE = "intent_key_is_hide";

    /**
     * Preference key used to force the upload protocol in tests.
     */
    public static final String PREF_KEY_FORCE_UPLOAD_PROTOCOL_FOR_TEST = "pref_key_force_upload_protocol_for_test";

    /**
     * Matches the upload key above but applies to downloads.
     */
    public static final String PREF_KEY_FORCE_DOWNLOAD_PROTOCOL_FOR_TEST = "pref_key_force_download_protocol_for_test";

    /**
     * 云盘文档使用
     */
    public static final String CHANNEL_CSPACE_TAB      = "channelCSpaceTab";
    /**
     * Generic bundle key names used alongside CHANNEL_CSPACE_TAB.
     */
    public static final String TAB_PARAMS              = "tabParams";
    public static final String PARAMS                  = "params";
    /**
     * Shares its value "from" with SpaceTrackingKeys.FROM_KEY.
     */
    public static final String FROM                    = "from";
    /**
     * Unlike the other keys here, this value is in lower case with an underscore.
     */
    public static final String IM_YUNPAN = "im_yunpan";
    /**
     * 在IM云盘里面操作删除文件类型
     */
    public static final String DELETE = "delete";
    /**
     * 文件上传的满额控制默认阈值，100M
     */
    public static final long FILE_SIZE_LIMIT_BYTES = 1024 * 1024 * 100;

    /**
     * 审核状态 - 审核中
     */
    public static final String IN_CHECK = "in_check";

    /**
     * 审核状态 - 审核通过
     */
    public static final String CHECK_PASS = "check_pass";

    /**
     * 审核状态 - 审核拒绝
     */
    public static final String CHECK_DENY = "check_deny";

    /**
     * 审核状态 - 无需审核
     */
    public static final String NO_CHECK = "no_check";

    /**
     * 加密的文件
     */
    public static final String ENCRYPTED = "encrypted";

    /**
     * 没有加密的文件
     */
    public static final String UNENCRYPTED = "unencrypted";

    /**
     * 云盘文件服务端错误主码
     */
    public class CSpaceErrorCodes {

        /**
         * 错误码-云盘用户的机密级别不匹配
         */
        //云盘提示错误信息: “你的机密级别不匹配”；不支持群聊
        public static final String CODE_10600 = "10600";
        //云盘提示错误信息: “你的机密级别不匹配”；支持群聊
        public static final String CODE_5000002 = "5000002";
        /**
         * The error codes are strings, so a server code must be compared as text even though it
         * looks numeric.
         */
        public static final String CODE_13023000 = "13023000";

        /**
         * 错误码-群目录机密级别容量不足
         */
        public static final String CODE_10601 = "10601";

        // 单群目录容量满
        public static final String CODE_10602 = "10602";

        // 全局重名
        public static final String CODE_10603 = "10603";

        // 群控制开关
        public static final String CODE_10604 = "10604";

        // 管辖群分配云盘空间检查未通过
        public static final String CODE_10605 = "10605";

        //您没有该云空间操作权限
        public static final String CODE_10606 = "10606";

        //文件已删除
        public static final String CODE_10607 = "10607";
    }

    /**
     * 加密状态 - 没有
     */
    public static final int ENCRYPT_STATE_NONE = 0;

    /**
     * 加密状态 - 启用
     */
    public static final int ENCRYPT_STATE_ENABLED = 1;

    /**
     * Nothing in this class reads this int.
     */
    public static final int RETRY_LIMIT = 7;
}
