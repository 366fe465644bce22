/*
 * Search page paths, query parameter keys and full page URLs. Each public URL constant is
 * GOV_ORIGIN followed by the matching path constant, but it is written as a separate literal, so
 * changing a host or path means editing both the path and the URL. CHAT_MESSAGE_SEARCH_PATH has no
 * URL constant.
 */
package taurus;

public class SearchUrls {
    public static final String CONTACT_PAGE_PATH = "/contact/contact.html";
    /**
     * Parameter keys. SEARCH_SOURCE_KEY holds the same string as SearchEventKeys.SEARCH_SOURCE.
     */
    public static final String FROM_ROOT_ORG_KEY = "fromRootOrg";
    public static final String IS_STRIP_LINE_KEY = "isStripLine";
    public static final String ORGANIZATION_TYPE_KEY = "organization_type";
    public static final String TENANT_ID_KEY = "tenantId";
    public static final String STAFF_CODE_KEY = "staffCode";
    public static final String ORGANIZATIONS_KEY = "organizations";
    public static final String ORG_TYPES_KEY = "orgTypes";
    public static final String RELATE_ORG_CODES_KEY = "relateOrgCodes";
    public static final String STAFF_PROPERTY_VISIBILITY_TYPE_KEY = "staffPropertyVisibilityType";
    public static final String CONTACT_NODE_VISIBILITY_TYPE_KEY = "contactNodeVisibilityType";
    public static final String SEARCH_SOURCE_KEY = "searchSource";
    public static final String CONTACT_COMPLEX_SEARCH_PATH = "/taurussearch/contact_complex_search.html";
    /**
     * Equals GOV_ORIGIN plus CONTACT_COMPLEX_SEARCH_PATH, written out in full.
     */
    public static final String CONTACT_COMPLEX_SEARCH_URL = "https://gov.dingtalk.com/taurussearch/contact_complex_search.html";
    public static final String CATEGORY_SEARCH_PATH = "/taurussearch/category_search.html";
    public static final String CATEGORY_SEARCH_URL = "https://gov.dingtalk.com/taurussearch/category_search.html";
    public static final String CHAT_MESSAGE_SEARCH_PATH = "/taurussearch/chat_message_search.html";
    private static final String URL_SCHEME_PREFIX = "https://";
    private static final String GOV_HOST = "gov.dingtalk.com";
    /**
     * Has the same text as URL_SCHEME_PREFIX followed by GOV_HOST, but it is a separate literal,
     * not built from them.
     */
    private static final String GOV_ORIGIN = "https://gov.dingtalk.com";

}
