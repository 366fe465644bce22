/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): a
 * login that may answer with the list of accounts to choose from instead of a session.
 */
package com.ali.user.enterprise.login;

import com.ali.user.enterprise.base.data.UserList;

import java.util.List;

public interface MultiLoginCallback extends LoginCallback {

    void onMultiList(List<UserList> userList);
}
