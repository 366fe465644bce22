/*
 * What a member picker for a conference is opened with: the texts it shows, the limits on the
 * selection, the users already in, booked or not selectable, the organization and conversation it
 * picks from, and which ways of adding members it offers; count and name come back from the flow.
 */
package taurus;

import java.util.List;

public class InviteRequest {
    public String title;
    public String text;
    public String adTips;
    public String limitText;
    public String limitTip;
    public String maxCountTips;
    public String conversationId;
    public String sceneCode;
    public String extraOption;
    public String name;

    public int limit;
    public int maxCount;
    public int maxMemberCount;
    public int selectedCount;
    public int strategy;
    public int count;

    public long orgId;
    public long organizationId;
    public long enterpriseOid;

    public List<Long> userIds;
    public List<Long> selectedUids;
    public List<Long> selectedUserIds;
    public List<Long> uncheckedUserIds;
    public List<Long> initialUserIdList;
    public List<Long> bookedUserList;

    public boolean enableGroupAdd;
    public boolean enableMemberAdd;
    public boolean enableAllSelect;
    public boolean enableCallAll;
    public boolean showContact;
    public boolean showMyGroups;
    public boolean forceShowOrgAndroid;
    public boolean lightMode;
}
