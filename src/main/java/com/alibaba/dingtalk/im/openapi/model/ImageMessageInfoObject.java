/*
 * An image message as the open API answers it: the URL of its picture.
 */
package com.alibaba.dingtalk.im.openapi.model;

import java.io.Serializable;

public class ImageMessageInfoObject extends MessageInfoObject {
    private static final long serialVersionUID = 1L;

    public ImageContent imageContent;

    public static class ImageContent implements Serializable {
        private static final long serialVersionUID = 1L;

        public String url;
    }
}
