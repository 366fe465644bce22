/*
 * A user's basic profile as the user server returns it in a batch query: ids, name (with its
 * pinyin forms), memo and display name, avatar, the main position line, the domain the user was
 * queried in and found in, the user's ownness, whether the viewer follows the user specially, and
 * notExist when the account no longer exists.
 */
package com.alibaba.taurus.user.core.server.model;

import com.alibaba.taurus.user.interfaze.model.Ownness;
import com.alibaba.taurus.user.interfaze.model.User;

import java.io.Serializable;
import java.util.List;

public class UserBaseBean implements Serializable {

    public String accountId;
    public String accountNamespace;
    public String name;
    public String nameFullPinyin;
    public String nameShortPinyin;
    public String displayName;
    public String memo;
    public String avatar;
    public Boolean notExist;
    public List<User.SimpleOrganization> mainPositionLine;
    public String queryDomain;
    public String queryedDomain;
    public String queryedDomainTag;
    public Ownness ownness;
    public boolean specialAttention;
}
