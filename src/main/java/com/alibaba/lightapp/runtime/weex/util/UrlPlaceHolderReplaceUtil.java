/*
 * Fills the Weex version placeholder in a URL asynchronously. An empty URL, or one without the raw
 * or URL-encoded placeholder, is passed straight back through the callback. Otherwise the main
 * version for the current corp is requested from RECRCommonIService, and every outcome is routed
 * through replaceUrlHolder. replaceUrlHolder keeps the last non-empty version in PreferenceStore,
 * so a failed or empty lookup reuses the version stored earlier. Each path ends by handing a URL
 * to the callback when one is given.
 */
package com.alibaba.lightapp.runtime.weex.util;

import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.lightapp.runtime.idl.RECRCommonIService;
import com.alibaba.lightapp.runtime.idl.model.RecruitmentVersionModel;
import com.alibaba.lightapp.runtime.weex.monitor.WeexLogger;
import com.selrovel.idl.client.ServiceFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import taurus.AppContextHolder;
import taurus.LoadCallback;
import taurus.PreferenceStore;

/**
 * 对url中的占位符进行替换，目前占位符有$RECRWeexVersion$
 */
public class UrlPlaceHolderReplaceUtil {

    private static final String TAG = "UrlPlaceHolderReplaceUtil";
    /**
     * Regex form of VERSION_CONTAINER. The dollar signs are escaped because replaceAll treats its
     * first argument as a pattern, where a bare $ is an end anchor.
     */
    private static final String VERSION_HOLDER = "\\$RECRWeexVersion\\$";

    /**
     * URL-encoded form of the placeholder (each $ becomes %24), found when the placeholder sits in
     * an already escaped URL. It contains no regex metacharacters, so replaceAll can use it as a
     * pattern unchanged.
     */
    private static String VERSION_HOLDER_ENCODE;
    private static final String VERSION_CONTAINER = "$RECRWeexVersion$";
    private static final String RECR_WEEX_VERSION_KEY = "RECR_WEEX_VERSION_KEY";

    static {
        try {
            VERSION_HOLDER_ENCODE = URLEncoder.encode(VERSION_CONTAINER, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    public static void wrapperVersionHolderUrl(final String originUrl, final UrlPlaceHolderReplaceCallback callback) {
        WeexLogger.traceNet(TAG, "originUrl in wrapperVersionHolderUrl=>", originUrl);
        if(TextUtils.isEmpty(originUrl)) {
            if(callback != null)
                callback.callback(originUrl);
            return;
        }

        if(!originUrl.contains(VERSION_CONTAINER) && !originUrl.contains(VERSION_HOLDER_ENCODE)){
            if(callback != null) callback.callback(originUrl);
            return;
        }

        // The version is looked up per organization: the current org id is first mapped to a corp
        // id.
        long orgId = OAInterface.getInterfaceImpl().getCurrentOrgId(AppContextHolder.get().getContext());
        String corpId = OAInterface.getInterfaceImpl().getCorpIdByOid(orgId);
        ServiceFactory.get(RECRCommonIService.class).getWeexMainVersion(corpId, new LoadCallback<RecruitmentVersionModel>() {
            @Override
            public void onLoadSuccess(RecruitmentVersionModel versionMap) {
                if(versionMap != null) {
                    WeexLogger.traceNet(TAG, "version from lwp=>", versionMap.weexVersion);
                    if(callback != null) callback.callback(replaceUrlHolder(originUrl, versionMap.weexVersion));
                } else {
                    // A null result still produces a reply, with an empty version, so
                    // replaceUrlHolder falls back to the stored one.
                    WeexLogger.traceNet(TAG, "getWeexMainVersion versionMap is null");
                    if(callback != null)
                        callback.callback(replaceUrlHolder(originUrl, ""));
                }
            }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                // A failed request also replies, with an empty version, for the same
                // stored-version fallback.
                WeexLogger.traceNet(TAG, "getWeexMainVersion lwp is wrong, code=>", s, " &reason==>", s2);
                if(callback != null) callback.callback(replaceUrlHolder(originUrl, ""));
            }
        });



    }

    /**
     * With version "2.1", "x?v=$RECRWeexVersion$" becomes "x?v=2.1". With an empty version and
     * nothing stored, the URL comes back unchanged, placeholder included.
     */
    private static String replaceUrlHolder(String originUrl, String version) {
        if(TextUtils.isEmpty(originUrl)) {
            return originUrl;
        }
        String newUrl = originUrl;
        if(TextUtils.isEmpty(version)){
            version = PreferenceStore.get(RECR_WEEX_VERSION_KEY);
            if(TextUtils.isEmpty(version)) {
                return newUrl;
            }
        }

        // Written even when the value was just read from the store, so the key always holds the
        // version most recently used for a replacement.
        PreferenceStore.put(RECR_WEEX_VERSION_KEY, version);

        try {
            // The encoded placeholder is replaced first, with an encoded version, so characters
            // such as spaces stay escaped inside an escaped URL. The raw placeholder then receives
            // the raw version.
            newUrl = newUrl.replaceAll(VERSION_HOLDER_ENCODE, URLEncoder.encode(version, "UTF-8"));

            newUrl = newUrl.replaceAll(VERSION_HOLDER, version);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return newUrl;
    }


    public interface UrlPlaceHolderReplaceCallback {
        void callback(String url);
    }
}
