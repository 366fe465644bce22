/*
 * Holds the string keys, route paths, scene names and numeric limits shared by the
 * contact-selection code. It contains constants only, with no behaviour.
 */
package taurus;

/**
 * 联系人选择的静态变量定义
 *
 */

public class ContactSelectConstants {
    /**
     * This value differs from KEY_MAX_SELECT_COUNT_NAME below, so a count stored under one key is
     * not found under the other.
     */
    public static final String KEY_MAX_SELECT_COUNT = "max_select_count";
    /**
     * Key strings mix camelCase and snake_case. Writer and reader must use the exact same text, so
     * changing a value breaks anything that still uses the old string.
     */
    public static final String KEY_FROM_UNIT_RANGE = "fromUnitRange";
    public static final String KEY_IS_STRIP_LINE = "isStripLine";
    public static final String KEY_ORGANIZATION_TYPE = "organization_type";
    public static final String KEY_DOMAIN_CODE = "domainCode";
    public static final String KEY_ORGANIZATION_INFO = "organization_info";
    public static final String KEY_USE_NEW_VERSION_SEARCH = "use_new_version_search";
    public static final String KEY_CHAT_SELECT_TYPE = "chatSelectType";
    public static final String KEY_CHAT_ONLY_TOP = "chat_only_top";
    /**
     * The value itself ends in "Key", unlike most of its neighbours; it must be used exactly as
     * written.
     */
    public static final String KEY_SHOW_ME_IN_CONTACT_LIST="showMeInContactListKey";
    public static final String KEY_ORG_TYPES = "orgTypes";
    public static final String KEY_RELATE_ORG_CODES = "relateOrgCodes";
    public static final String KEY_GROUP_MEMBER_TITLE = "groupMemberTitle";

    /**
     * A separate, higher ceiling than the default count of 99 below.
     */
    public static final int MAX_SELECT_LIMIT = 1000;
    /**
     * Has the same value as MAX_SELECT_COUNT_FALLBACK, but the two are separate constants, so
     * changing one does not change the other.
     */
    public static final int DEFAULT_MAX_SELECT_COUNT = 99;

    /**
     * Holds only the scheme name, without "://".
     */
    public static final String SCHEME_HTTP = "http";
    public static final String EXTERNAL_VALUE = "external";
    /**
     * Duplicates DEFAULT_MAX_SELECT_COUNT's value as a distinct constant.
     */
    public static final int MAX_SELECT_COUNT_FALLBACK = 99;
    /**
     * 选人页面url
     */
    public static final String URL_CONTACT_SELECT = "/contactselect/contact_select.html";
    /**
     * 联系人选择首页
     */
    public static final String URL_CONTACT_SELECT_HOME = "/contactselect/contact_select_home.html";

    /**
     *联式人选择首页新版本
     */
    public static final String URL_CONTACT_SELECT_HOME_NEW = "/contactselect/contact_select_home_new.html";

    /**
     * 通讯录搜索确认页面
     */
    public static final String URL_CONTACT_SEARCH_CONFIRM = "/contactselect/contact_search_confirm.html";

    /**
     * 通讯录搜索页面
     */
    public static final String URL_CONTACT_SEARCH = "/contactselect/contact_search.html";
    /**
     * 复杂条件搜索
     */
    public static final String URL_CONTACT_COMPLEX_SEARCH = "/contactselect/contact_complex_search.html";

    /**
     * 更多搜索页面
     */
    public static final String URL_CONTACT_PERSON_SEARCH = "/contactselect/contact_person_search.html";

    /**
     * 搜索权限控制Scene
     */
    public interface SceneConstants {
        /**
         * Members of an interface are implicitly public, static and final, so the modifiers
         * written here change nothing.
         */
        public static final String SCENE_CONTACT = "contact";

        /**
         * A member interface of an interface is implicitly public and static, so these scene names
         * are reachable as SceneConstants.SearchSceneConstants.
         */
        interface SearchSceneConstants {
            // 本组织搜索
            public static final String SEARCH_IN_UNIT = "search_inunit";
            // 所有联系人搜索
            public static final String MAIN_SEARCH = "main_search";
            // 个人搜索
            public static final String MAIN_SEARCH_PERSON = "main_search_person";
            // 组织搜索
            public static final String MAIN_SEARCH_UNIT = "main_search_unit";
            // 组织索引数据加载
            public static final String PICKER_INDEX_LOAD = "picker_index_load";
        }
    }

    /**
     * Like the other routes, this is a host-less path beginning with a slash under
     * /contactselect/.
     */
    public static final String URL_CONTACT_COMMON_USER = "/contactselect/contact_common_user.html";

    /**
     * A tag string shared for logging or grouping under one name.
     */
    public static final String TAG_CONTACT_SELECT = "ContactSelect";

    /**
     * A route under /user/ rather than /contactselect/.
     */
    public static final String URL_USER_PROFILE = "/user/profile.html";
    public static final String URL_CHAT_CONTACT_SELECT = "/contactselect/chat_contact_select.html";

    /**
     * 选择跨组织群
     */
    public static final String URL_CHAT_GROUP_SELECT = "/contactselect/chat_group_select.html";

    /**
     * 选择子会话组织
     */
    public static final String URL_CHAT_SUB_CONV_SELECT = "/contactselect/chat_sub_conv_select.html";

    /**
     * 跨域会话选择
     */
    public static final String URL_CHAT_CROSS_DOMAIN_SELECT = "/contactselect/chat_cross_domain_select.html";

    /**
     * 选择置顶跨企业会话
     */
    public static final String URL_CHAT_TOP_CHAT_SELECT = "/contactselect/chat_top_chat_select.html";

    /**
     * 二跳页面
     */
    public static final String URL_GLOBAL_ORG_SELECT = "/contactselect/global_org_select.html";

    /**
     * 选择收件人页面url
     */
    public static final String URL_SELECT_RECIPIENT = "/contactselect/select_recipient.html";

    /**
     * 我的联系人页面url
     */
    public static final String URL_MY_CONTACTS_SELECT = "/contactselect/my_contacts_select.html";
    /**
     * 从我的联系人中选择一或多个联系人
     */
    public static final String URL_SELECT_GROUP_CONTACTS_SELECT = "/contactselect/select_group_contacts_select.html";
    /**
     * Unlike its neighbouring routes, this path has no .html suffix, so it must be matched exactly
     * as written.
     */
    public static final String URL_FRIEND_APPLY_LIST = "/contact/friend_apply_list";
    public static final String URL_ADD_CONTACT = "/contact/add_contact.html";
    public static final String URL_CONTACT_PAGE = "/contact/contact.html";
    /**
     * This route and the three after it are plain path constants, with no scheme or host attached.
     */
    public static final String URL_CONTACT_LINE_LIST = "/contactselect/contact_line_list.html";
    public static final String URL_CONTACT_COOPERATION_LIST = "/contactselect/contact_cooperation_list.html";
    public static final String URL_CONTACT_ATTENTION = "/contactselect/contact_attention.html";
    public static final String URL_CONTACT_GROUP_NEW = "/contactselect/contact_group_new.html";
    /**
     * 应用scheme
     */
    public static final String APP_SCHEME_DINGDING = "dingding";

    /**
     * 是否显示加载对话框
     */
    public static final String KEY_SHOW_LOADING_DIALOG = "showLoadingDialog";

    /**
     * 是否显式头像列
     */
    public static final String KEY_SHOW_PROFILE_ICON = "isShowProfileIcon";

    /**
     * JSAPI 联系人选择 传递待禁用联系人信息
     */
    public static final String KEY_ACTIVITY_DISABLE_STAFF_LIST = "activty_disable_staff_list";

    /**
     * The key name says "second", but nothing here shows the unit or type of the value stored
     * under it.
     */
    public static final String KEY_DISPATCH_FINISH_SECOND = "dispatch_finish_second";

    /**
     * JSAPI 联系人选择 是否只展示叶子节点员工
     */
    public static final String KEY_LEAF_NODE = "leafNode";

    /**
     * This key and the identifier keys that follow are camelCase strings, matched exactly as
     * written.
     */
    public static final String KEY_ORG_CODE = "orgCode";

    public static final String KEY_TENANT_ID = "tenantId";

    public static final String KEY_ENTRANCE_ID = "entranceId";

    public static final String KEY_STAFF_CODE = "staffCode";

    public static final String KEY_STAFF_ID = "staffId";

    public static final String KEY_CONTACT_SEARCH_PARAMS = "contactSearchParams";

    /**
     * Stored as a key string only; the type of value kept under it is not set here.
     */
    public static final String KEY_IS_SHOW_CHECK = "isShowCheck";
    /**
     * 返回选中的组织id列表
     */
    public static final String KEY_ORGANIZATIONS = "organizations";

    /**
     * from parent organization
     */
    public static final String KEY_FROM_PARENT_ORG = "fromParentOrg";
    /**
     * from root organization
     */
    public static final String KEY_FROM_ROOT_ORG = "fromRootOrg";
    /**
     * Its camelCase form matches the other fromX keys above it.
     */
    public static final String KEY_FROM_SEARCH = "fromSearch";
    /**
     * Unlike the other keys, this value begins with a capital letter, and the match is
     * case-sensitive.
     */
    public static final String KEY_DING_CONVERSATION_ID = "DingConversationId";
    /**
     * 针对跨组织群聊设置需要展示的domain列表
     */
    public static final String KEY_MY_CONTACT_DOMAINS = "myContactDomains";
    /**
     * 针对跨组织群聊设置需要展示的domain
     */
    public static final String KEY_MY_CONTACT_DOMAIN = "myContactDomain";
    /**
     * 跨组织搜索的默认domain
     */
    public static final String KEY_CUR_CONTACT_DOMAIN = "curContactDomain";
    /**
     * 联系人搜索默认选中tab的domain
     */
    public static final String KEY_SEARCH_CONTACT_DOMAIN_CODE = "searchContactDomainCode";
    /**
     * 进入通讯录搜索支持的tab样式
     */
    public static final String KEY_SEARCH_TAB_STYLE = "searchTabStyle";
    /**
     * 是否是自定义的样式
     */
    public static final String KEY_IS_CUSTOM_TAB = "isCustomTab";

    /**
     * 不可选中的用户
     ***/
    public static final String KEY_CONTACT_DISABLE_SELECTED_IDS ="contactDisableSelectedIds";

    /**
     * 新指标埋点来源
     */
    public static final String KEY_ACTIVITY_FROM = "activity_from";

    /**
     * webview 标题 强制设置
     */
    public static final String KEY_ACTIVITY_TITLE = "activity_title";

    /**
     * 是否创建聊天
     */
    public static final String KEY_IS_CREATE_NEW_CHAT = "is_create_new_chat";

    /**
     * 提供给外部监听事件，例如，某些checkbox被点击
     */
    public static final String KEY_DING_CHECK_EVENT_HANDLER = "DingCheckEventHandlerKey";

    /**
     * 最大可选人数
     */
    public static final String KEY_MAX_SELECT_COUNT_NAME = "com.alibaba.taurus.contact.maxselectcount";
}
