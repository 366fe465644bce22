/*
 * A voice message as the open API answers it: the URL of its audio.
 */
package com.alibaba.dingtalk.im.openapi.model;

import java.io.Serializable;

public class AudioMessageInfoObject extends MessageInfoObject {
    private static final long serialVersionUID = 1L;

    public AudioContent audioContent;

    public static class AudioContent implements Serializable {
        private static final long serialVersionUID = 1L;

        public String url;
    }
}
