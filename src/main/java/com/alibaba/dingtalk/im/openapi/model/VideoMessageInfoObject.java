/*
 * A video message as the open API answers it: the URL of its video.
 */
package com.alibaba.dingtalk.im.openapi.model;

import java.io.Serializable;

public class VideoMessageInfoObject extends MessageInfoObject {
    private static final long serialVersionUID = 1L;

    public VideoContent videoContent;

    public static class VideoContent implements Serializable {
        private static final long serialVersionUID = 1L;

        public String url;
    }
}
