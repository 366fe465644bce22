/*
 * Picks the request artifact that loads an image: a request may name its artifact in its "artifact"
 * header or parameter (MessageImagePreviewHolder names ENCRYPT_ARTIFACT for encrypted images);
 * without a name, or when no request artifact stands under that name, the plain REQUEST artifact
 * is used.
 */
package com.alibaba.doraemon.impl;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.request.RequestImpl;
import com.alibaba.doraemon.request.Request;

import java.util.Map;

public final class RequestUtils {

    public static final String KEY_ARTIFACT = "artifact";

    private RequestUtils() {
    }

    public static String getReqArtifactName(Map<String, String> headers) {
        return headers == null ? null : headers.get(KEY_ARTIFACT);
    }

    public static Request getRequest(String artifactName) {
        if (!TextUtils.isEmpty(artifactName)) {
            Object artifact = Doraemon.getArtifact(artifactName);
            if (artifact instanceof Request) {
                return (Request) artifact;
            }
        }
        return (Request) Doraemon.getArtifact(RequestImpl.ARTIFACT);
    }
}
