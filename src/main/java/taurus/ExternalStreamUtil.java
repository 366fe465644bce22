/*
 * Collects stream ids for members who join from outside, such as external and PSTN users, as a
 * list or an array. Both list methods walk all members from filterMembers with a null filter and
 * select members by type. For each selected member, getStreamId supplies the id of its first
 * stream, and only non-blank ids are kept. The ROOMS_CODE_ENABLE gray key decides whether SIP
 * users are included as well, and getSipStreamIds also leaves out SIP users whose agent is an MCU.
 */
package taurus;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfStream;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.UserAgent;

import java.util.LinkedList;
import java.util.List;

public class ExternalStreamUtil {

    public static String getStreamId(IConfSession session, UserAgent user) {
        if (session == null || user == null) {
            return null;
        }
        // Gives null when the user has no streams. Only the first stream's id is used, and any
        // further streams are ignored.
        List<ConfStream> streams = session.getStreamsByUser(user);
        if (CollectionUtils4.isEmpty(streams)) {
            return null;
        }

        // 取该用户的第一路码流
        final ConfStream stream = streams.get(0);
        return stream != null ? stream.getId() : null;
    }

    /**
     * 获取外部用户(外部用户、PSTN 用户，开启 sip 时含 sip 用户)的码流ID列表
     */
    public static List<String> getExternalStreamIds(IConfSession session) {
        // A new LinkedList is returned on every path, so callers never receive null.
        List<String> streams = new LinkedList<>();
        if (session == null) {
            return streams;
        }

        List<ConfMember> members = session.filterMembers((Filter3) null);
        if (CollectionUtils4.isEmpty(members)) {
            return streams;
        }

        // 是否服务于 sip 功能
        boolean usingSipServer = session.getSessionConfig() != null
                && session.getSessionConfig().getProperty(SessionConfig.GrayKey.ROOMS_CODE_ENABLE);

        // A missing session config counts as SIP off, and then only external and PSTN members
        // match.
        for (ConfMember member : members) {
            boolean match;
            if (usingSipServer) {
                match = member != null
                        && (member.isExternalUser()
                                    || member.isConfPstnUser()
                                    || member.isSipUser());
            } else {
                match = member != null
                        && (member.isExternalUser()
                                    || member.isConfPstnUser());
            }

            if (match) {
                // Members whose stream id is blank are skipped, so the result can be shorter than
                // the number of matched members.
                String id = ExternalStreamUtil.getStreamId(session, member.getAgent());
                if (!StringUtils3.isBlank(id)) {
                    streams.add(id);
                }
            }
        }

        return streams;
    }

    /**
     * 获取外部用户(外部用户、PSTN 用户，开启 sip 时含非 MCU 的 sip 用户)的码流ID列表
     */
    public static List<String> getSipStreamIds(IConfSession session) {
        List<String> streams = new LinkedList<>();
        if (session == null) {
            return streams;
        }

        List<ConfMember> extMembers = session.filterMembers((Filter3) null);
        if (CollectionUtils4.isEmpty(extMembers)) {
            return streams;
        }

        // 是否服务于 sip 功能
        boolean usingSipServer = session.getSessionConfig() != null
                && session.getSessionConfig().getProperty(SessionConfig.GrayKey.ROOMS_CODE_ENABLE);

        for (ConfMember member : extMembers) {

            boolean sip;
            if (usingSipServer) {
                // Because && binds tighter than ||, the MCU exclusion applies only to the SIP
                // case. An external or PSTN member is kept even if its agent is an MCU.
                sip = member != null
                        && (member.isExternalUser()
                                || member.isConfPstnUser()
                                || member.isSipUser() && !member.getAgent().isConfMcuUser()
                            );
            } else {
                sip = member != null
                        && (member.isExternalUser()
                                || member.isConfPstnUser());
            }

            if (sip) {
                String id = ExternalStreamUtil.getStreamId(session, member.getAgent());
                if (!StringUtils3.isBlank(id)) {
                    streams.add(id);
                }
            }
        }

        return streams;
    }

    public static String[] getExternalStreamIdArray(IConfSession session) {
        final List<String> streams = getExternalStreamIds(session);
        String[] array = null;
        // getExternalStreamIds never returns null, so this always yields an array, which is empty
        // when no ids were found.
        if (streams != null) {
            array = streams.toArray(new String[streams.size()]);
        }
        return array;
    }
}
