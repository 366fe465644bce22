/*
 * What the server answers when a group announcement is published or updated (the announcement and
 * the id of the group message that carries it); callers only learn that it succeeded.
 */
package com.alibaba.taurus.im.base.model.group;

import java.io.Serializable;

public class GroupAnnounceInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
