/*
 * Fills a caller-supplied map with report parameters read from a conference session: ids, member
 * count, business type, host, cause, state, an optional remote user and network type. It also
 * picks the text for the poor-network tip by flag. Nothing is done when either argument is null.
 * Existing entries with the same keys are overwritten.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.Map;

public class ConfReportHelper {

    public static void fillReportParams(IConfSession confSession, Map<String, String> params) {
        if (confSession == null || params == null) {
            return;
        }
        params.put("conf_id", confSession.getLocalUserId());
        // Under the flag, the member count comes from the utility. Otherwise it is the size of
        // filterMembers called with a null filter.
        if (ConferenceFeatureFlags.isInvokeFrequentOptimize()){
            params.put("member_count", String.valueOf(ConfMemberUtils2.getTotalMemberCount(confSession)));
        }else{
            params.put("member_count", String.valueOf(CollectionUtils4.sizeOf(confSession.filterMembers((Filter3) null))));
        }
        params.put("biz_type", confSession.getConfInfo().getScene());
        // A missing host is written as an empty string, not left out.
        params.put("caller", confSession.getHost() == null ? "" : confSession.getHost().getUid());
        params.put("conf_cause", String.valueOf(confSession.getCause()));
        params.put("conf_state", String.valueOf(confSession.getState()));
        if (ConfUtils3.isInfoFlagXOrY(confSession)){
            // Only under this info-flag check is remote_user added. It holds the uid of the first
            // member that is not the local user, or an empty string if there is none.
            ConfMember remoteMember = confSession.findMember(new Filter3() {
                @Override
                public boolean filter(Object data) {
                    return isRemoteMember((ConfMember)data);
                }

                public boolean isRemoteMember(ConfMember member){
                    if(member != null && !member.isSelf()){
                        return true;
                    }
                    return false;
                }
            });
            params.put("remote_user", remoteMember != null ? remoteMember.getUid() : "");
        }
        params.put("network_type", String.valueOf(confSession.getNetworkType()));
    }

    public static String getPoorNetworkTip(boolean isInfoFlagX){
        // The flag selects the VPN variant of the tip. Otherwise the general poor-network text is
        // used.
        int tipKey = isInfoFlagX ? StringResources.string.dt_conf_poor_network_tips_with_vpn: StringResources.string.dt_mozi_poor_network_tips;
        return StringResolver.getString(tipKey);
    }
}
