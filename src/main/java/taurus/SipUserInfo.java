/*
 * Represents a SIP participant whose only identity is the agent nick. getNickName extracts the
 * text between "sip:" and "@" and masks it when it looks like a phone number. fetchMobile defers
 * to SipUtils on the raw nick. The id is always 0, the member is never active, the avatar is fixed
 * and the org names are empty.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * sip 分机号和号码 显示
 */
public class SipUserInfo implements UserInfo2 {

    /**
     * The lookbehind and lookahead leave the delimiters out, and the lazy quantifier stops at the
     * first '@'. For example, "sip:1001@host" yields "1001".
     */
    private static final String SIP_PATTERN = "(?<=sip:).*?(?=@)";
    /**
     * Anchored at both ends, so the whole string must match. For example, "010-123456" and
     * "13800000000" pass, while "12345" fails with fewer than six trailing digits.
     */
    private static final String PHONE_PATTERN = "^[0-9]*-?[0-9]{6,}$";

    private ConfMember member;
    /**
     * Both patterns are compiled on first use and then shared by all instances.
     */
    private static Pattern sipRegex;
    private static Pattern phoneRegex;

    public SipUserInfo(ConfMember member) {
        this.member = member;
    }

    @Override
    public long getUserId() {
        return 0;
    }

    @Override
    public String getNickName() {
        String userNick = "";
        // A missing agent or a blank nick gives "" rather than null.
        if (member.getAgent() == null || StringUtils3.isBlank(member.getAgent().userNick)) {
            return userNick;
        }

        userNick = member.getAgent().userNick;
        String sipStr = null;
        if (sipRegex == null) {
            sipRegex = Pattern.compile(SIP_PATTERN);
        }
        try {
            Matcher matcher = sipRegex.matcher(userNick);
            // With no sip match, or if matching throws, the original nick is returned unchanged.
            if (matcher.find()) {
                sipStr = matcher.group();
            }
            if (!StringUtils3.isBlank(sipStr)) {
                userNick = resolveNick(sipStr);
            }
        } catch (Throwable e) {
            // 解析失败时保留原始昵称
        }
        return userNick;
    }

    @Override
    public String getDisplayName() {
        return getNickName();
    }

    @Override
    public String getAvatarMediaId() {
        // 默认头像
        return "@lALPDeC2utpiUw7MyMzI";
    }

    @Override
    public String getOrgName() {
        return "";
    }

    @Override
    public String getAuthOrgName() {
        return "";
    }

    @Override
    public void fetchMobile(final DataCallback<String> callback) {
        // Answers synchronously, with null when there is no nick to parse.
        if (member.getAgent() == null || StringUtils3.isBlank(member.getAgent().userNick)) {
            callback.onDataReceived(null);
            return;
        }
        String phone = SipUtils.getSipUser(member.getAgent().userNick);
        callback.onDataReceived(phone);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isSelf() {
        return member.isSelf();
    }

    @Override
    public boolean matchesUid(String pstnParticipantUid) {
        return member.getUid().equals(pstnParticipantUid);
    }

    @Override
    public List<Long> getOrgIds() {
        return null;
    }

    /**
     * 手机号处理，马赛克化
     */
    private String resolveNick(String sipStr) {
        // 空判断，返回空串
        if (StringUtils3.isBlank(sipStr)) {
            return "";
        }
        // 手机号打码显示
        return isPhoneNumber(sipStr) ? PhoneNumberFormatter.maskNumber(sipStr) : sipStr;
    }

    /**
     * 判断是否是合理的电话号码
     * 正则的含义： 0或多个数字，0或1个'-'，再跟至少6个数字
     *
     * @param phoneNumberString 电话号码
     * @return true-合理的电话号码
     */
    private boolean isPhoneNumber(String phoneNumberString) {
        if (StringUtils2.isEmpty(phoneNumberString)) {
            return false;
        }

        if (phoneRegex == null) {
            phoneRegex = Pattern.compile(PHONE_PATTERN);
        }
        Matcher matcher = phoneRegex.matcher(phoneNumberString);
        // Since the pattern is anchored, find succeeds only on a full-string match.
        return matcher.find();
    }
}
