/*
 * Turns upload parameters into the breakpoint text that LocalCache keeps for an interrupted upload
 * (JSON) and back; decode answers null for text it cannot read, so the caller starts afresh.
 */
package com.alibaba.wukong.auth;

import android.text.TextUtils;

import com.selrovel.protocol.upload.UploaderExtra;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraCodec {

    public static String encode(UploaderExtra extra) {
        if (extra == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("filePath", extra.getFilePath());
            o.put("originalFilePath", extra.getOriginalFilePath());
            o.put("conversationId", extra.getConversationId());
            o.put("mimeType", extra.getMimeType());
            o.put("large", extra.isLarge());
            o.put("ng", extra.isNg());
            o.put("mediaIdVer", extra.getMediaIdVer());
            o.put("authType", extra.getAuthType());
            o.put("expiredTime", extra.getExpiredTime());
            o.put("bizType", extra.getBizType());
            o.put("mediaId", extra.isMediaId());
            o.put("private", extra.isPrivate());
            o.put("disableCRCCheck", extra.isDisableCRCCheck());
            return o.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static UploaderExtra decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(text);
            UploaderExtra extra = new UploaderExtra();
            extra.setFilePath(o.optString("filePath", null));
            extra.setOriginalFilePath(o.optString("originalFilePath", null));
            extra.setConversationId(o.optString("conversationId", null));
            extra.setMimeType(o.optString("mimeType", null));
            extra.setLarge(o.optBoolean("large"));
            extra.setNg(o.optBoolean("ng"));
            extra.setMediaIdVer(o.optInt("mediaIdVer"));
            extra.setAuthType(o.optInt("authType"));
            extra.setExpiredTime(o.optLong("expiredTime"));
            extra.setBizType(o.optString("bizType", null));
            extra.setMediaId(o.optBoolean("mediaId", true));
            extra.setPrivate(o.optBoolean("private"));
            extra.setDisableCRCCheck(o.optBoolean("disableCRCCheck"));
            return TextUtils.isEmpty(extra.getFilePath()) ? null : extra;
        } catch (JSONException e) {
            return null;
        }
    }
}
