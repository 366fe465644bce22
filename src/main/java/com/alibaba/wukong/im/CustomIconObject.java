/*
 * A group's custom icon as the group-icon editor page sets it: colour, text, uploaded image media
 * id and style. Sent to the IM module in the "intent_key_custom_group_icon" extra.
 */
package com.alibaba.wukong.im;

import java.io.Serializable;

public class CustomIconObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String customIconColor;
    public String customIconContent;
    public String customIconMediaId;
    public int customIconStyle;
}
