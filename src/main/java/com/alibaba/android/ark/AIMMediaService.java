/*
 * Part of the stand-in for the IM engine (AIM): turns a media id into a downloadable url. The
 * engine's media server is not available here, so there is no url (null) and callers fall back to
 * the media id.
 */
package com.alibaba.android.ark;

public class AIMMediaService {

    public String TransferMediaIdToUrl(String mediaId) {
        return null;
    }
}
