/*
 * Answers whether a member passes the session LanguageService's canManageLanguage check; a null
 * session, a null member or a missing service gives false.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class ConfMemberChecker {

    /**
     * 由会议中的语言服务判断该成员, 会议或服务不存在时返回 false
     */
    public static boolean isMemberInConf(IConfSession session, ConfMember member){
        if (member == null || session == null){
            return false;
        }
        LanguageService serviceInConfSession = session.getComponent(LanguageService.class);
        if (serviceInConfSession == null){
            return false;
        }
        // The result comes only from canManageLanguage, not from any member list.
        return serviceInConfSession.canManageLanguage(member);
    }
}
