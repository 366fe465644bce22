/*
 * Shared constants for the ding feature: action and extra key names, result and status codes,
 * request paths, page size, timing values, and keys for ding, message and conversation data.
 */
package taurus;

public interface DingConstants2 {

	String ACTION_FINISH_SEND_DING = "finishSendDingAction";
	String KEY_SEND_DING_RESULT = "sendDingResult";
	String KEY_SEND_DING_ERR_CODE = "sendDingResultErrCode";
	String KEY_SEND_DING_ERR_MSG = "sendDingResultErrMsg";

	String JS_API_DING_MODEL = "JsApiDingModel";
	/**
	 * Same value as ImConstants.CODE_6007.
	 */
	int ERROR_CODE_DING_FAILED = 6007;

	int RESULT_SUCCESS = 0;

	int STATUS_CODE_1 = 1;
	int STATUS_CODE_2 = 2;
	int STATUS_CODE_3 = 3;

	String PATH_INIT_SERVICE = "/ding/initService";

	String PATH_USER_PROFILE = "/user/profile.html";

	int DEFAULT_PAGE_SIZE = 100;


	String TAG = "TaurusDing";

	String KEY_TENANT_ID = "tenantId";
	String KEY_CID = "cid";
	String KEY_STAFF_ID = "staffId";
	String PARAMS_IM_READ_UNREAD_LIST = "ImReadUnReadListParams";

	/** 钉目标消息key */
	String KEY_DING_SOURCE_MESSAGE = "DingSourceMessage";

	/** 	 钉的唯一标识Id*/
	String KEY_IM_DING_ID = "im_ding_dingid";
	String KEY_IM_DING_DATA = "im_ding_data";

	String ACTION_DING_LIST_REFRESH = "dinglist_refresh";

  /** 	 钉id唯一标识*/
  String KEY_DING_ID = "DingId";

  String DING_TAG = "ding";
  
	/** 钉入口跳转 */
	String KEY_DING_LIST_INDEX = "dingListIndex";
	String KEY_DING_SOURCE_TYPE = "DingSourceType";
    String KEY_DING_CONTENT_TYPE = "DingContentType";
    String KEY_CONTACT_SELECT_SCENE = "ContactRemoteSelectScene";

	/** 钉源消息跳转 */
	String KEY_DING_SOURCE_MSG = "DingSourceMessage";
	String KEY_DING_SOURCE_CONVERSATION = "DingSourceConversation";
	String KEY_DING_CONVERSATION_ID = "DingConversationId";
	String KEY_DING_DETAIL_INFO = "DingDetailInfo";

	//附件卡片编辑入口
	String ACTION_MODIFY_CONTENT = "modify_content";
	String ACTION_MODIFY_ATTACHMENT = "modify_attachment";

	/**
	 * 服务器请求超时时间 毫秒
	 */
	int REQUEST_TIMEOUT_MS = 5000;

	/**
	 * 批量操作分批次提交个数
	 */
	int BATCH_SIZE = 50;
	int DELAY_MS = 500;
	int INTERVAL_MS = 1000;

	String DING_SCENE = "ding";


	interface DingLimits {
		//钉相关限流相关错误码
		int DING_LIMIT_CODE = 1001;
	}
}
