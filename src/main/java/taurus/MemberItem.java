/*
 * One row of a conversation's member list or member picker: the member's uid and conversation, the
 * names it is shown and sorted by, its role, robot flag and organization label. Two items are equal
 * when they stand for the same uid in the same conversation, which is how member lists drop
 * duplicates. The plain accessors (uid(), nick() ...) and the getters read the same fields.
 */
package taurus;

import android.text.TextUtils;

import java.util.Objects;

public class MemberItem {

    private long uid;
    private String cid;
    private String nick;
    private String nickPinyin;
    private String alias;
    private String aliasPinyin;
    private String realName;
    private String groupNick;
    private String displayName;
    private String avatarMediaId;
    private String sortKey;
    private String orgLabel;
    private int roleType;
    private boolean robot;
    private long updateTime;

    public long getUid() {
        return uid;
    }

    public long uid() {
        return uid;
    }

    /** The id that exclusion lists hold: the member's uid. */
    public long getId() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getNick() {
        return nick;
    }

    public String nick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String nickPinyin() {
        return nickPinyin;
    }

    public void setNickPinyin(String nickPinyin) {
        this.nickPinyin = nickPinyin;
    }

    public String getAlias() {
        return alias;
    }

    public String alias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String aliasPinyin() {
        return aliasPinyin;
    }

    public void setAliasPinyin(String aliasPinyin) {
        this.aliasPinyin = aliasPinyin;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getGroupNick() {
        return groupNick;
    }

    public String groupNick() {
        return groupNick;
    }

    public void setGroupNick(String groupNick) {
        this.groupNick = groupNick;
    }

    public String displayName() {
        return displayName;
    }

    /** The name shown for the member (in dialogs, for example): the display name. */
    public String getName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAvatarMediaId(String avatarMediaId) {
        this.avatarMediaId = avatarMediaId;
    }

    public String getAvatarMediaId() {
        return avatarMediaId;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    /** What the alphabet index sorts by: the sort key, else the alias or nick pinyin, else the display name. */
    public String getSortName() {
        if (!TextUtils.isEmpty(sortKey)) {
            return sortKey;
        }
        if (!TextUtils.isEmpty(aliasPinyin)) {
            return aliasPinyin;
        }
        if (!TextUtils.isEmpty(nickPinyin)) {
            return nickPinyin;
        }
        return displayName;
    }

    public void setOrgLabel(String orgLabel) {
        this.orgLabel = orgLabel;
    }

    /** The same organization label under the name the member fragment uses. */
    public void setPositionInfo(String positionInfo) {
        this.orgLabel = positionInfo;
    }

    public String getOrgLabel() {
        return orgLabel;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public boolean isRobot() {
        return robot;
    }

    public void setRobot(boolean robot) {
        this.robot = robot;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /** The same load stamp under the name the presenter uses. */
    public void setLoadTime(long loadTime) {
        this.updateTime = loadTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MemberItem)) {
            return false;
        }
        MemberItem other = (MemberItem) o;
        return uid == other.uid && Objects.equals(cid, other.cid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, cid);
    }
}
