/*
 * The kind of an automatic-reply text, told by its id: valueOf maps an id to its kind, and an id
 * of no known kind (a text the user wrote) is TYPE_DEFAULT.
 */
package com.alibaba.android.dingtalk.userbase.model.ownness;

public enum AutoReplyTextType {

    TYPE_DEFAULT(0);

    private final int id;

    AutoReplyTextType(int id) {
        this.id = id;
    }

    public static AutoReplyTextType valueOf(int id) {
        for (AutoReplyTextType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return TYPE_DEFAULT;
    }
}
