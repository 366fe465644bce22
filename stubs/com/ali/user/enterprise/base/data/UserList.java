/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): one
 * account offered by a multi-account login.
 */
package com.ali.user.enterprise.base.data;

public class UserList {

    public String userId;
    public String nick;
}
