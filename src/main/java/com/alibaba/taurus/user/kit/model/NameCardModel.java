/*
 * A user's name card shared into a chat: the user's id, name, avatar media id and card type, sent
 * as the attributes of a custom message.
 */
package com.alibaba.taurus.user.kit.model;

import com.alibaba.taurus.im.base.model.share.ShareModel;

public class NameCardModel extends ShareModel {
    public String uid;
    public String name;
    public String avatarMediaId;
    public String type;
}
