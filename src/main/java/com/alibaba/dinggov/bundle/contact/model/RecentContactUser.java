/*
 * A recently contacted user, as a row of the recent contacts list (name and avatar).
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

public class RecentContactUser implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String avatar;
}
