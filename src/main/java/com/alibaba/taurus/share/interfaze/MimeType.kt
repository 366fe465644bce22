/*
 * Holds MIME type strings for share intents, from the wildcard for any content down to plain text
 * and any image type.
 */
package com.alibaba.taurus.share.interfaze

/**
 * Mime-Type
 */
@Retention(AnnotationRetention.SOURCE)
annotation class MimeType {
    companion object {
        /**
         * Mime type for all types (text, image, video, etc.).
         */
        const val ALL = "*/*"

        /**
         * Plain text data.
         * <p>
         * 纯文本
         */
        const val TEXT = "text/plain"

        /**
         * Mime type for all image types.
         * <p>
         * 图片
         */
        const val IMAGE = "image/*"
    }
}
