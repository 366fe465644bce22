package com.alibaba.lightapp.runtime;

/**
 * JSAPI 返回的错误码
 */
public class JsApiErrorCode {

    /**
     * 成功
     */
    public static final int SUCCESS = 0;
    /**
     * 用户取消
     */
    public static final int EXTERNAL_USER_CANCEL = -1;
    /**
     * 当前不支持此功能
     */
    public static final int EXTERNAL_CURRENT_NOT_SUPPORT = 1;
    /**
     * 入参无效
     */
    public static final int EXTERNAL_PARAM_INVALID = 2;
    /**
     * 端内未知异常
     */
    public static final int INTERNAL_UNKNOWN_ERROR = 3;

    /**
     * 暂无访问权限
     */
    public static final int EXTERNAL_DEVICE_NO_PERMISSION = 4;
    /**
     * CorpID 错误
     */
    public static final int EXTERNAL_CORP_ID_ERROR = 5;
    /**
     * 创建会话失败
     */
    public static final int INTERNAL_CREATE_CONVERSATION_ERROR = 6;
    /**
     * JSAPI 无权限
     */
    public static final int EXTERNAL_JS_API_NO_PERMISSION_ERROR = 7;

    /**
     * CorpID 无效
     */
    @Deprecated
    public static final int EXTERNAL_INVALID_CORP_ID_ERROR = 8;
    /**
     * 服务端错误
     */
    public static final int INTERNAL_SERVER_ERROR = 9;
    /**
     * 端外码：获取设备信息失败
     */
    public static final int EXTERNAL_DEVICE_INFO_ERROR = 10;
    /**
     * 端外码：上传失败
     */
    public static final int EXTERNAL_UPLOAD_ERROR = 11;
    /**
     * 端外码：获取图片失败
     */
    @Deprecated
    public static final int EXTERNAL_GET_IMAGE_ERROR = 12;
    /**
     * 端外码：重复调用 JSAPI
     */
    public static final int EXTERNAL_JS_API_DUPLICATE_INVOKE_ERROR = 13;
    /**
     * 端外码：图片大小超限
     */
    public static final int EXTERNAL_PICTURE_TOO_LARGE = 14;
    /**
     * 端外码：请求被拒绝或链接不安全
     */
    @Deprecated
    public static final int EXTERNAL_REJECT_REQUEST_OR_UNSAFE_LINK = 15;
    /**
     * 端外码：JSON 参数错误
     */
    @Deprecated
    public static final int EXTERNAL_JSON_PARAM_ERROR = 16;
    /**
     * 端外码：流控返回码
     */
    public static final int EXTERNAL_ERR_CODE_FLOW_CONTROL = 21;
    /**
     * 端外码：网络未连接
     */
    public static final int EXTERNAL_NETWORK_NOT_CONNECTED = 22;

    /**
     * 端外码：流控 error reason
     */
    public static final String ERR_REASON_FLOW_CONTROL = "[JsFlowControl] too many request.";

    /**
     * 端内码，网络 IO 异常
     */
    public static final int INTERNAL_NETWORK_IO_EXCEPTION = 23;
    /**
     * 端内码，录音异常
     */
    public static final int INTERNAL_AUDIO_RECORD_EXCEPTION = 24;
    /**
     * 端外码，用户操作超时
     */
    public static final int EXTERNAL_USER_OPERATE_TIMEOUT = 25;

    /**
     * 设备开关未打开
     */
    public static final int EXTERNAL_DEVICE_SWITCH_NOT_OPEN = 26;

    /**
     * 存储大小超出上限
     */
    public static final int EXTERNAL_STORE_SIZE_OVER_LIMIT = 27;

    /**
     * H5 或小程序页面无效
     */
    public static final int EXTERNAL_H5_OR_MINI_PAGE_INVALID = 1000006;

}
