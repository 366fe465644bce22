/*
 * A user's status line (for example away or in a meeting): its emoji key and text.
 */
package com.alibaba.taurus.user.interfaze.model;

import java.io.Serializable;

public class Ownness implements Serializable {

    private static final long serialVersionUID = 1L;

    public String emojiKey;
    public String text;
}
