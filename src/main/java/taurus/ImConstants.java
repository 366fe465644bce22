/*
 * Constants for the IM module, grouped by nested interfaces: service names and monitoring keys,
 * long-link host keys, and string error and result codes. Top-level fields add integer codes,
 * switch key names and the field names of file card payloads. Interface fields are implicitly
 * public static final, so callers read them by path, as in ImConstants.ImErrorCode.ERROR_11002.
 */
package taurus;

public interface ImConstants {

	/**
	 * A string, so a comparison must use equals against "1", not an integer.
	 */
	String ENABLED = "1";

	/**
	 * Integer codes; CODE_6007 equals DingConstants2.ERROR_CODE_DING_FAILED.
	 */
	int CODE_6002 = 6002;
	int CODE_6001 = 6001;
	int CODE_6005 = 6005;
	int CODE_6007 = 6007;
	int CODE_7 = 7;
	int CODE_6008 = 6008;

	interface ImServiceName {
		String SERVICE_IM = "IM";
		String SERVICE_MSG = "impaas_msg";
		String SERVICE_AUTH = "impaas_auth";
		String SERVICE_DT_GAEA = "impaas_dt_gaea";
		String SERVICE_DT_GAEA_SHORT = "dt_gaea";

		/**
		 * Nested inside ImServiceName, so a key is reached as
		 * ImConstants.ImServiceName.ImMonitorKey.KEY_AUTH.
		 */
		interface ImMonitorKey {
			String KEY_REFRESH_TOKEN = "refresh_token";
			String KEY_REFRESH_TOKEN_THREE = "refresh_token_three";
			String KEY_CONNECT_STATUS = "connect_status";
			String KEY_AUTH = "auth";

			String KEY_SEND_MESSAGE = "send_message";
			String KEY_RECV_MESSAGE = "recv_message";

			String KEY_CREATE_CONVERSATION = "create_conversation";
			String KEY_GET_CONVERSATION = "get_conversation";

			String KEY_LOGIN_TIME = "impaas_login_time";

			String KEY_LWP_CONNECT = "impaas_lwp_connect";

			String KEY_LWP_TRANSACTION = "impaas_lwp_transaction";

			String KEY_ALADDIN_STATUS = "impaas_aladdin_status"; //aladdin 状态

			String KEY_LWP_BACKUP_REQUEST = "impaas_lwp_backup_request";
		}
	}

	interface LongLinkHost {
		String UDP_HOST = "long_link_host_udp";
		String QUIC_HOST = "long_link_host_quic";
		String HTTP_HOST = "long_link_host_http";
	}


	//协议栈启动的资源优化
	String KEY_ENABLE_LAUNCH_OPT_V2 = "enable_im_launch_opt_v2";

	//启用获取token 重试
	String KEY_ENABLE_RETRY_TOKEN = "enable_retry_get_im_token";

	String KEY_ENABLE_CACHE_DNS = "enable_use_cache_dns";


	// 是否开启 backuprequest loop
	String KEY_ENABLE_BACKUP_REQUEST = "enable_use_backup_request";

	String KEY_ENABLE_GROUP_NICK_OPT = "enable_group_nick_opt_v2";

	String KEY_ENABLE_QUERY_TEXT_DECRYPT = "enable_openapi_query_text_decrypt";

	String KEY_DISABLE_CONCERN_VIP_NOTICE = "disable_concern_vip_msg_notice";

	// 是否开启从CWK 获加密的密钥
	String KEY_OPEN_CRYPTO_CWK = "open_crypto_cwk";

	String KEY_RESOURCE = "resource";
	String KEY_AUTH_BIZ_ENTITY = "auth_bizEntity";

	//发卡片相关的key
	String KEY_FILE_NAME = "fileName";
	String KEY_FILE_TYPE = "fileType";
	String KEY_SPACE_ID = "spaceId";
	String KEY_DENTRY_ID = "dentryId";
	String KEY_FILE_SIZE = "fileSize";
	String KEY_LAST_EDITOR_ID = "lastEditorId";
	String KEY_LAST_EDITOR_NAME = "lastEditorName";
	String KEY_LAST_EDIT_TIME = "lastEditTime";
	String KEY_IS_LINKED = "is_linked";
	String KEY_IS_DELETE = "is_delete";
	String KEY_F_ENCRYPT = "f_encrypt";
	String KEY_UPDATE_STATUS = "update_status";
	String KEY_UPDATE_STATUS_TEXT = "update_status_text";
	String KEY_ATTACHMENTS = "attachments";
	String KEY_EXTENSION = "extension";
	String KEY_F_NAME = "f_name";
	String KEY_F_ENCRYPT_2 = "f_encrypt";
	String KEY_F_SIZE = "f_size";
	String KEY_F_NAME_2 = "f_name";
	String KEY_F_SIZE_2 = "f_size";
	String KEY_SPACE_ID_2 = "spaceId";
	String KEY_FILE_NAME_2 = "fileName";
	String KEY_MEDIA_ID = "mediaId";


	/**
	 * Error codes are strings. ERROR_11002 is what EncryptedMediaClient reports when an upload
	 * throws.
	 */
	interface ImErrorCode {
		String ERROR_11000 = "11000";
		String ERROR_11001 = "11001";
		String ERROR_11002 = "11002";
		String ERROR_11003 = "11003";
		String ERROR_11004 = "11004";
		String ERROR_11005 = "11005";
		String ERROR_11006 = "11006";
	}

	/**
	 * Result codes are strings to compare with equals. CODE_1_ALT and CODE_300_ALT hold the same
	 * text as CODE_1 and CODE_300.
	 */
	interface ImResultCode {

		String CODE_1 = "1";
		String CODE_1_ALT = "1";
		String CODE_2 = "2";
		String CODE_3 = "3";

		String CODE_100 = "100";

		String CODE_150 = "150";

		String CODE_160 = "160";

		String CODE_200 = "200";

		String CODE_250 = "250";

		String CODE_260 = "260";

		String CODE_270 = "270";

		String CODE_280 = "280";

		String CODE_290 = "290";
		String CODE_300 = "300";
		String CODE_400 = "400";
		String CODE_500 = "500";
		String CODE_300_ALT = "300";
        String CODE_1000 = "1000";


		String CODE_2120 = "2120";

		String CODE_2121 = "2121";

		String CODE_2130 = "2130";

		String CODE_2140 = "2140";

		String CODE_2150 = "2150";
	}
}
