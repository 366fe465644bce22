/*
 * Ordered map from channel name to upload token, with an attached file-info field; set chains puts
 * so entries can be added in one expression.
 */
package com.alibaba.taurus.android.tlog.protocol.model.reply.base;

import java.util.LinkedHashMap;

import com.alibaba.taurus.android.metax.core.db.UploadFileInfo;

/**
* 上传token信息，LinkedHashMap子类
*/
public class UploadTokenInfo extends LinkedHashMap<String, String> {
    private static final long serialVersionUID = 1L;

    public UploadTokenInfo set(String channelName, String token) {
        put(channelName, token);
        return this;
    }

    public UploadFileInfo fileInfo;
}
