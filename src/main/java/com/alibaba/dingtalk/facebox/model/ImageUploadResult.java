/*
 * An uploaded face or watermark image: the media id the upload service gave it, and whether the page
 * asked for the media info back (ATMBle then passes buildMediaInfoJson on).
 */
package com.alibaba.dingtalk.facebox.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class ImageUploadResult implements Serializable {

    public String mediaId;
    public boolean callbackMediaIdInfo;

    /** The media info the page gets: the media id. */
    public JSONObject buildMediaInfoJson() {
        JSONObject info = new JSONObject();
        try {
            info.put("mediaId", mediaId);
        } catch (JSONException ignored) {
            // a string value under a fixed key is always accepted
        }
        return info;
    }
}
