/*
 * Builds the group-announcement page address from the host held in the environment config under
 * group_announcement_host. It adds conversation, owner, admin and version query parameters and
 * ends the address with a "#/" fragment.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;

/**
 * 群公告相关url builder
 */
public class GroupAnnouncementUrlBuilder {
    private static final String KEY_GROUP_ANNOUNCEMENT_HOST = "group_announcement_host";

    public static StringBuilder buildUrl(String conversationId, String openId, boolean isOwner, String groupAnnouncementId) {
        String groupNoticeHost = null;
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            JSONObject bizConfig = configService.getEnvConfig().getConfigJson();
            if (bizConfig != null) {
                groupNoticeHost = bizConfig.getString(KEY_GROUP_ANNOUNCEMENT_HOST);
            }
        }
        // A trailing "/#/" is cut off so the query can go before the fragment. For example,
        // "host/#/" becomes "host", and the result then ends as "host?cid=…&showmenu=false#/".
        if (groupNoticeHost == null) {
            return null;
        }
        if (groupNoticeHost.endsWith("/#/")) {
            groupNoticeHost = groupNoticeHost.substring(0, groupNoticeHost.length() - 3);
        }
        StringBuilder sb = new StringBuilder(groupNoticeHost);
        sb.append("?cid=").append(conversationId).append("&isAdmin=").append(isOwner).append("&ownerid=").append(openId).append("&version=").append(AppContext2.getVersion()).append("&showmenu=false");
        // The announcement id parameter is added only when one is given, so the three-argument
        // overload leaves it out.
        if (!TextUtils.isEmpty(groupAnnouncementId)) {
            sb.append("&groupAnnouncementId=").append(groupAnnouncementId);
        }
        // Anything a caller appends to the returned builder lands after this fragment marker.
        sb.append("#/");
        return sb;
    }

    public static StringBuilder buildUrl(String conversationId, String openId, boolean isOwner) {
        return buildUrl(conversationId, openId, isOwner, null);
    }
}
