/*
 * What the video player page needs to play a video sent in a chat: the video URL and file name,
 * the conversation and message it came from, and the restrictions that apply to it (no screenshots,
 * no long-press menu). Instances are made with Builder and do not change afterwards.
 */
package com.alibaba.android.dingtalkim.video.handler;

import com.alibaba.wukong.im.Message;

public final class VideoPlayInfo {

    public static final class Builder {
        private String videoUrl;
        private String videoFileName;
        private String coverUrl;
        private String cid;
        private long messageId;
        private Message message;
        private boolean disableScreenShot;
        private boolean disableMenu;

        public Builder setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder setVideoFileName(String videoFileName) {
            this.videoFileName = videoFileName;
            return this;
        }

        public Builder setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder setMessageId(long messageId) {
            this.messageId = messageId;
            return this;
        }

        /** Also takes the conversation id and message id from the message when it has them. */
        public Builder setMessage(Message message) {
            this.message = message;
            if (message != null) {
                this.messageId = message.messageId();
                if (message.conversation() != null) {
                    this.cid = message.conversation().conversationId();
                }
            }
            return this;
        }

        public Builder setDisableScreenShot(boolean disableScreenShot) {
            this.disableScreenShot = disableScreenShot;
            return this;
        }

        public Builder setDisableMenu(boolean disableMenu) {
            this.disableMenu = disableMenu;
            return this;
        }

        public VideoPlayInfo build() {
            return new VideoPlayInfo(this);
        }
    }

    private final String videoUrl;
    private final String videoFileName;
    private final String coverUrl;
    private final String cid;
    private final long messageId;
    private final Message message;
    private final boolean disableScreenShot;
    private final boolean disableMenu;

    private VideoPlayInfo(Builder builder) {
        this.videoUrl = builder.videoUrl;
        this.videoFileName = builder.videoFileName;
        this.coverUrl = builder.coverUrl;
        this.cid = builder.cid != null ? builder.cid : "";
        this.messageId = builder.messageId;
        this.message = builder.message;
        this.disableScreenShot = builder.disableScreenShot;
        this.disableMenu = builder.disableMenu;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /** Id of the conversation the video was sent in; "" when unknown. */
    public String getCid() {
        return cid;
    }

    public long getMessageId() {
        return messageId;
    }

    public Message getMessage() {
        return message;
    }

    public boolean isDisableScreenShot() {
        return disableScreenShot;
    }

    public boolean isDisableMenu() {
        return disableMenu;
    }
}
