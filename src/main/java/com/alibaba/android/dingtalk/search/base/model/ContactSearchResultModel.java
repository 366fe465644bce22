/*
 * The answer to a contact search: the keyword it answers, the kind of search and the users found.
 */
package com.alibaba.android.dingtalk.search.base.model;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.io.Serializable;
import java.util.List;

public class ContactSearchResultModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String keyword;
    private String searchType;
    private List<UserIdentityObject> users;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public List<UserIdentityObject> getUsers() {
        return users;
    }

    public void setUsers(List<UserIdentityObject> users) {
        this.users = users;
    }
}
