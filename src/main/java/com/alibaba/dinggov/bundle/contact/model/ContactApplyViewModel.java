/*
 * One contact request in the user's list of new contacts, as the contact server returns it: its
 * id, the other person (user id, name, display name, avatar media id, organisation, domain tag
 * when they are from another domain), the request message and the channel it came from
 * (addSrcCode), whether the user is the one who asked (queryIsApplyer), whether it was read, its
 * state (statusCode: "applyed" pending, "success" accepted) and a warning to show before adding.
 */
package com.alibaba.dinggov.bundle.contact.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ContactApplyViewModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String userId;
    public String name;
    public String displayName;
    public String userImgMediaId;
    public String orgName;
    public boolean queryedDomainIsDing;
    public String domainTag;
    public String applyMsg;
    public String addSrcCode;
    public boolean queryIsApplyer;
    public boolean readed;
    public String statusCode;
    public String warningMsg;

    public String getUserId() {
        return userId;
    }

    /** The display name the user gave this person when there is one, else their name. */
    public String getShowName() {
        return TextUtils.isEmpty(displayName) ? name : displayName;
    }
}
