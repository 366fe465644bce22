/*
 * A user's profile page as the user service returns it: its items, each with the item's code
 * (which option it is, e.g. specialAttentionOption), its value ("true" when switched on) and extra
 * JSON (itemsExt, e.g. the accountId it is about).
 */
package com.alibaba.taurus.user.interfaze.bean;

import java.io.Serializable;

public class ProfileUserData implements Serializable {

    public static class ItemInfoBean implements Serializable {
        public String itemValueCode;
        public String itemValue;
        public String itemsExt;
    }
}
