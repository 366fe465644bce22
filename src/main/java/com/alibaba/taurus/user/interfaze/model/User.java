/*
 * A user of the contact directory as the app shows it: account id and namespace, name with its
 * pinyin, memo (the alias the viewer gave), display name and avatar, the main positions held,
 * the domains the user was queried in, the status (ownness), whether the account still exists,
 * whether the viewer follows them specially, and when the record was last changed.
 */
package com.alibaba.taurus.user.interfaze.model;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    public String uid;
    public String accountId;
    public String accountNamespace;
    public String name;
    public String nameFullPinyin;
    public String nameShortPinyin;
    public String memo;
    public String displayName;
    public String avatar;
    public List<SimpleOrganization> mainPositionLine;
    public String queryDomain;
    public String queryedDomain;
    public String queryedDomainTag;
    public Ownness ownness;
    public boolean exist = true;
    public boolean notExist;
    public boolean specialAttention;
    public long lastModifyTime;

    public String getUid() {
        return uid != null ? uid : accountId;
    }

    /**
     * The position code of the user's first main position, or null without one.
     */
    public String getMainOrgPositionCode() {
        if (mainPositionLine == null || mainPositionLine.isEmpty() || mainPositionLine.get(0) == null) {
            return null;
        }
        return mainPositionLine.get(0).positionCode;
    }

    /**
     * One position the user holds: the organisation's code and name and the position's code and
     * name.
     */
    public static class SimpleOrganization implements Serializable {
        private static final long serialVersionUID = 1L;

        public String orgCode;
        public String orgName;
        public String positionCode;
        public String positionName;
    }
}
