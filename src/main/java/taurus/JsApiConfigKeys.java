/*
 * Configuration key names for the JSAPI auth whitelist and requirement, native page links, mini
 * app ids and request rate limiting.
 */
package taurus;

public interface JsApiConfigKeys {
    String AUTH_WHITELIST_KEY = "jsapi_authconfig_whitelist";
    String AUTH_REQUIRED_KEY = "jsapi_authRequired";

    String NATIVE_PAGE_LIST_KEY = "open_link_native_page_list";
    String MINIAPP_IDS_KEY = "foundation_miniapp_ids";

    String ENABLE_RATE_LIMIT_KEY = "enable_start_request_rate_limit"; //是否开启频率限制开关
    String RATE_LIMIT_CONFIG_KEY = "start_request_rate_limit_config"; //频率限制配置
}
