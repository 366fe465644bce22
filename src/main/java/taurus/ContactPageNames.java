/*
 * Collects the string page identifiers for contact, profile and message-notice pages in one
 * constant interface, so callers share the exact spellings.
 */
package taurus;

public class ContactPageNames {
    /**
     *  通讯录页面 PageId
     */
    public interface PageIds {
        /**
         * 通讯录首页pageid
         */
        String ADDRESS = "Address";
        String ADDRESS_ORG = "Address_Org";
        String ADDRESS_CS = "Address_Cs";
        String ADDRESS_SEARCH = "Address_Search";
        String ADDRESS_CS_ORG_RET = "Address_Cs_OrgRet";
        String ADDRESS_CS_CON_RE = "Address_Cs_ConRe";

        /**
         * 组织架构 人员详情
         */
        String USER_DETAIL = "User_Detail";
        /**
         * 个人中心
         */
        String ME = "Me";
        /**
         * 我的消息提醒
         */
        String ME_MESSAGE_NOTICE = "Me_Messagenotice";

        /**
         * These two identify the recent-contacts page and its follow-on page. The second ends in a
         * lowercase "more", unlike the other identifiers.
         */
        String PAGE_CONTACTS_RECENT = "Page_Contacts_Recent";

        String PAGE_CONTACTS_RECENT_MORE = "Page_Contacts_Recent_more";
    }
}
