/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): the
 * host app's login settings.
 */
package com.ali.user.enterprise.base.provider;

public class DataProvider {

    /** Whether switching accounts must always log in again instead of reusing a stored session. */
    public boolean isAccountChangeDegrade() {
        return false;
    }
}
