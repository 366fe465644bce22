/*
 * An uploaded face or watermark image: the media id the upload service gave it.
 */
package com.alibaba.dingtalk.facebox.model;

import java.io.Serializable;

public class ImageUploadResult implements Serializable {

    public String mediaId;
}
