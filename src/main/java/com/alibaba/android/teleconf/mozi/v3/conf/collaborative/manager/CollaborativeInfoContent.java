/*
 * The payload of a flash-sharing (collaborative document) push or join answer: which conference
 * it belongs to, the sharing id, the sharer's uid, the shared content (document or link), the
 * sharing state and an optional notification. It is parsed from JSON, so every field is public and
 * the class keeps its no-argument constructor. The getters read through currentContent and answer
 * null or false when a part is missing.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingJoinVO;

import taurus.CollaborativeInfo;

public class CollaborativeInfoContent {

    public String conferenceId;
    public String flashSharingId;
    /** Decimal user id of the sharer, kept as text. */
    public String sharerUid;
    public boolean forceFollow;
    public Content currentContent;
    public SharingState state;
    public NotificationContext notificationContext;

    public static class Content {
        public String type;
        public DocInfo docInfo;
        public LinkInfo linkInfo;
    }

    public static class DocInfo {
        public String docName;
        public String docUrl;
        public String docRoomId;
        public String spaceId;
        public String fileId;
        public String thumbnailKey;
    }

    public static class LinkInfo {
        public String link;
        public String title;
    }

    public static class SharingState {
        public boolean canFallback;
        public boolean forceFollow;
    }

    public static class NotificationContext {
        public String notificationLevel;
        public String content;

        public String getContent() {
            return content;
        }
    }

    /**
     * Key under which the document thumbnail is cached: the space and file id of the document, or
     * null when no document is shared.
     */
    public String getThumbnaiKey() {
        DocInfo doc = currentContent != null ? currentContent.docInfo : null;
        if (doc == null || TextUtils.isEmpty(doc.fileId)) {
            return null;
        }
        if (!TextUtils.isEmpty(doc.thumbnailKey)) {
            return doc.thumbnailKey;
        }
        return doc.spaceId + "_" + doc.fileId;
    }

    public String getUrl() {
        if (currentContent == null) {
            return null;
        }
        if (currentContent.docInfo != null && !TextUtils.isEmpty(currentContent.docInfo.docUrl)) {
            return currentContent.docInfo.docUrl;
        }
        return currentContent.linkInfo != null ? currentContent.linkInfo.link : null;
    }

    public String getType() {
        return currentContent != null ? currentContent.type : null;
    }

    public String getSpaceId() {
        return currentContent != null && currentContent.docInfo != null ? currentContent.docInfo.spaceId : null;
    }

    public String getFileId() {
        return currentContent != null && currentContent.docInfo != null ? currentContent.docInfo.fileId : null;
    }

    /** A payload is usable when it names a sharing and carries some content. */
    public boolean isValid() {
        return !TextUtils.isEmpty(flashSharingId) && currentContent != null
                && (currentContent.docInfo != null || currentContent.linkInfo != null);
    }

    public boolean isForceFollow() {
        return forceFollow || (state != null && state.forceFollow);
    }

    /** True when info shows the same document (same file id, or else the same url). */
    public boolean isSameDoc(CollaborativeInfo info) {
        if (info == null) {
            return false;
        }
        String fileId = getFileId();
        if (!TextUtils.isEmpty(fileId)) {
            return TextUtils.equals(fileId, info.getProductId());
        }
        return TextUtils.equals(getUrl(), info.getActionUrl());
    }

    /**
     * Fills this payload from a join answer. The answer model carries no readable fields, so only
     * the conference id is taken over and the content stays as it is.
     */
    public void convertDataFromFlashSharingJoin(FlashSharingJoinVO vo, String conferenceId) {
        this.conferenceId = conferenceId;
    }
}
