/*
 * The kinds of ding attachments (AttachType) and of links a link attachment holds (LinkType), each
 * with the int value sent to the ding service.
 */
package com.alibaba.android.ding.base.objects;

public final class DingAttachmentType {

    private DingAttachmentType() {
    }

    public enum AttachType {
        LINK(1);

        private final int value;

        AttachType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum LinkType {
        CType_OA(1);

        private final int value;

        LinkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
