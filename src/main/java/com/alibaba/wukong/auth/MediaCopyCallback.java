/*
 * Reply of a media-copy RPC (MediaCopyHelper.requestMediaCopy): the server's response, possibly
 * null, or the failure code and reason.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.mediacopy.models.MediaCopyResponse;

public interface MediaCopyCallback {

    void onResponse(MediaCopyResponse response);

    void onFailure(int errorCode, String reason);
}
