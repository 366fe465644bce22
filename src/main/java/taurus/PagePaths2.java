/*
 * Relative page paths for the contact, user and setting screens, grouped by the module prefix each
 * one begins with. Every value starts with a slash, and callers receive the strings exactly as
 * written.
 */
package taurus;

public class PagePaths2 {

    /**
     * Profile form and contact request flows. FRIEND_APPLY_LIST has no .html suffix, so anything
     * matching it must use the string as written.
     */
    public static final String PROFILE_MORE_FORM = "/setting/profile_more_form.html";
    public static final String ADD_CONTACT = "/contact/add_contact.html";
    public static final String CONTACT_SEND_REQUEST = "/contact/contact_send_request.html";
    public static final String CONTACT_RECEIVE_REQUEST = "/contact/contact_receive_request.html";
    public static final String FRIEND_APPLY_LIST = "/contact/friend_apply_list";
    public static final String MINE_CONTACT_LIST = "/contact/mine_contact_list.html";
    public static final String OTHER_STRIP_LINE_LIST = "/contact/other_strip_line_list.html";

    /**
     * The privacy pages sit under /contact/, not /setting/.
     */
    public static final String PRIVACY_SETTING = "/contact/privacy_setting.html";
    public static final String BLOCKED_LIST = "/contact/blocked_list.html";
    public static final String SHARE_PHONE_LIST = "/contact/share_phone_list.html";

    /**
     * Profile editing pages under /user/, followed by /setting/ pages for the settings screen and
     * its subpages.
     */
    public static final String PROFILE_EDIT_TEXT = "/user/profile_edit_text.html";
    public static final String PROFILE_ORG_INFO = "/user/profile_org_info.html";
    public static final String PROFILE_EDIT_OPTION = "/user/profile_edit_option.html";
    public static final String SETTING_MAIN = "/setting/main.html";
    public static final String NEW_MESSAGE_NOTIFICATION = "/setting/new_message_notification.html";
    public static final String CHOOSE_COUNTRY_AREA = "/setting/choose_country_area.html";
    public static final String OTHER_ORGANIZATION = "/setting/other_organization.html";
    public static final String OTHER_ORGANIZATION_FORM = "/setting/other_organization_form.html";
    public static final String CACHE_CLEAN = "/setting/cache_clean.html";
    public static final String CHANGE_LANGUAGE = "/setting/change_language.html";
    public static final String ABOUT = "/setting/about.html";
    public static final String SETTING_COMMON="/setting/common.html";

    /**
     * Contact browsing and selection pages. CONTACT_SEARCH and CONTACT_COMPLEX_SEARCH live under
     * /contactselect/, while the other select pages stay under /contact/.
     */
    public static final String CONTACT = "/contact/contact.html";
    public static final String CONCERN_LIST = "/contact/concern_list.html";
    public static final String RECENT_LIST = "/contact/recent_list.html";
    public static final String CROSS_ORG_SEARCH_RESULT = "/contact/cross_org_search_result.html";
    public static final String CONTACT_SEARCH = "/contactselect/contact_search.html";
    public static final String CONTACT_SELECT = "/contact/contact_select.html";
    public static final String CONTACT_SELECT_ORG = "/contact/contact_select_org.html";
    public static final String CONTACT_SEARCH_CONFIRM = "/contact/contact_search_confirm.html";
    public static final String VPN_STATE = "/setting/vpn_state.html";
    public static final String CONTACT_COMPLEX_SEARCH = "/contactselect/contact_complex_search.html";
    public static final String USER_AVATAR = "/user/user_avatar.html";
    public static final String CHOOSE_PICTURE = "/user/choose_picture.html";

    /**
     * Profile card pages live under /setting/. The profile page itself, /user/profile.html, is
     * reached through ProfilePathReplaceService rather than through a constant here.
     */
    public static final String BUSINESS_CARD = "/setting/business_card.html";
    public static final String PROFILE_REMARK = "/setting/profile_remark.html";
    public static final String PROFILE_CONCERN = "/setting/profile_concern.html";
    public static final String PROFILE_CONCERN_FORM = "/setting/profile_concern_form.html";
    public static final String PROFILE_MORE = "/setting/profile_more.html";
}
