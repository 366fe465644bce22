/*
 * A text message as the open API answers it: its text and the users it mentions.
 */
package com.alibaba.dingtalk.im.openapi.model;

import java.io.Serializable;
import java.util.List;

public class TextMessageInfoObject extends MessageInfoObject {
    private static final long serialVersionUID = 1L;

    public TextContent textContent;

    public static class TextContent implements Serializable {
        private static final long serialVersionUID = 1L;

        public String text;
        public List<User> atUsers;
    }

    public static class User implements Serializable {
        private static final long serialVersionUID = 1L;

        public String uid;
        public String name;
    }
}
