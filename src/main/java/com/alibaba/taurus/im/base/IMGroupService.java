/*
 * The IM module's group service: group QR codes, looking a group up by token or conversation id,
 * joining a group, its announcements (publish, update, delete, list, latest, detail, read marks and
 * read info) and its members. GroupServiceImpl is the implementation the IM start-up registers.
 */
package com.alibaba.taurus.im.base;

import com.alibaba.taurus.im.base.model.group.GroupAnnounceInfo;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementBannerTip;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementItem;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementList;
import com.alibaba.taurus.im.base.model.group.GroupInfo;
import com.alibaba.taurus.im.base.model.group.GroupMember;
import com.alibaba.taurus.im.base.model.group.GroupMemberReadInfo;
import com.alibaba.taurus.im.base.model.group.GroupQrCode;

import java.util.List;

import taurus.ResultCallback;
import taurus.ResultCallbackAdapter;

public interface IMGroupService {

    void getGroupQrCode(String groupId, ResultCallback<GroupQrCode> callback);

    void refreshGroupQrCode(String groupId, String token, ResultCallback<GroupQrCode> callback);

    void getGroupInfoByToken(String token, ResultCallback<GroupInfo> callback);

    void getGroupInfoByCid(String cid, ResultCallback<GroupInfo> callback);

    void joinGroupByQrToken(String token, String source, ResultCallback<Boolean> callback);

    void joinGroupBySearch(String cid, String reason, ResultCallback<Boolean> callback);

    void joinGroup(String cid, String source, String reason, ResultCallback<Boolean> callback);

    void publishGroupAnnouncement(String cid, String richText, String bannerTipJson, String groupMsgJson, String groupMsgscene, ResultCallback<GroupAnnounceInfo> callback);

    void getLatestGroupAnnouncement(String cid, ResultCallback<GroupAnnouncementBannerTip> callback);

    void getGroupAnnouncementList(String cid, String startCursor, String direction, int fetchSize, ResultCallback<GroupAnnouncementList> callback);

    void updateGroupAnnouncement(String cid, String groupAnnouncementId, String richText, String bannerTipJson, String groupMsgJson, String groupMsgscene, ResultCallback<GroupAnnounceInfo> callback);

    void deleteGroupAnnouncement(String cid, String groupAnnouncementId, ResultCallback<Boolean> callback);

    void getGroupAnnouncementReadInfo(String cid, String groupAnnouncementId, ResultCallback<GroupMemberReadInfo> callback);

    void markSingleAnnouncementRead(String cid, String announcementId, ResultCallback<Boolean> callback);

    void markAnnouncementsRead(String cid, List<String> announcementIdsList, ResultCallback<Boolean> callback);

    void getGroupAnnouncementDetail(String cid, String groupAnnouncementId, ResultCallback<GroupAnnouncementItem> callback);

    void listGroupMembers(String groupId, ResultCallbackAdapter<List<GroupMember>> callback);
}
