/*
 * Whether the viewer may see a user, as the user server answers a visibility query: the user's
 * account id and the verdict.
 */
package com.alibaba.taurus.user.interfaze.model;

import java.io.Serializable;

public class UserVisibleModel implements Serializable {

    public String accountId;
    public boolean visible;
}
