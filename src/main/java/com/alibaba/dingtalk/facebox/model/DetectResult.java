/*
 * The outcome of a face capture that the face box broadcasts to the attendance and JS plug-ins
 * (PluginFaceManager, BleCheckPopupWindowHelper): the request's callback id, the photo status
 * (1 taken, 2 cancelled or failed), the photo URL and, with the unified watermark, the uploaded
 * watermark image.
 */
package com.alibaba.dingtalk.facebox.model;

import java.io.Serializable;

public class DetectResult implements Serializable {

    public String callbackId;
    public int photoStatus;
    public String url;
    public ImageUploadResult watermarkUploadResult;
}
