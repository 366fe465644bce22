/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): the
 * accounts a multi-account login offers.
 */
package com.ali.user.enterprise.base.data;

import java.util.List;

public class UserListReturnData {

    public List<UserList> userList;
}
