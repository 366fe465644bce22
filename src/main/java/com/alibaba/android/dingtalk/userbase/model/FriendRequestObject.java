/*
 * A data object of the app (Friend Request Object) that its views and services pass around; no
 * caller reads or writes a field of it.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class FriendRequestObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Where a friend request was sent from; the profile page passes getValue() on as "fr_source". */
    public enum FriendRequestSource {
        CONVERSATION(1);

        private final int value;

        FriendRequestSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
