/*
 * Classifies image URLs by protocol, turns them into loadable URLs and parses compound source
 * strings. getProtocolType passes its input through normalizeUrl, which applies the UrlRewriter
 * held by the REQUEST artifact and lower-cases the result. It then tests protocol prefixes in a
 * fixed order, with LWP first. buildImageUrl returns URLs that the shared ImageUrlProcessor calls
 * direct unchanged, and otherwise asks the same processor for a sized URL.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dingtalk.magicmedia.image.data.ImageProperty.ProtocolType;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.UrlRewriter;

public class ImageUrlUtils {
    public static ProtocolType getProtocolType(String url) {
        if(TextUtils.isEmpty(url)) {
            return ProtocolType.UNKNOWN;
        }
        String normalizeUrl = normalizeUrl(url);
        // LWP is tested before the other protocols; after that, the order of the checks decides
        // the result whenever one protocol string is a prefix of another.
        if (isLwpUrl(normalizeUrl)) {
            return ProtocolType.LWP;
        }
        if(normalizeUrl.startsWith(ProtocolType.HTTP.getProtocol())) {
            return ProtocolType.HTTP;
        }
        if(normalizeUrl.startsWith(ProtocolType.HTTPS.getProtocol())) {
            return ProtocolType.HTTPS;
        }
        if(normalizeUrl.startsWith(ProtocolType.DATA_URI.getProtocol())) {
            return ProtocolType.DATA_URI;
        }
        if(normalizeUrl.startsWith(ProtocolType.STORE_IMAGE.getProtocol())) {
            return ProtocolType.STORE_IMAGE;
        }
        if(normalizeUrl.startsWith(ProtocolType.STORE_VIDEO.getProtocol())) {
            return ProtocolType.STORE_VIDEO;
        }
        if(normalizeUrl.startsWith(ProtocolType.CACHE.getProtocol())) {
            return ProtocolType.CACHE;
        }
        if(normalizeUrl.startsWith(ProtocolType.LOCAL_PATH.getProtocol())) {
            return ProtocolType.LOCAL_PATH;
        }
        if(normalizeUrl.startsWith(ProtocolType.FILE.getProtocol())) {
            return ProtocolType.FILE;
        }
        // Anything matching none of the prefixes, including relative or scheme-less strings, is
        // UNKNOWN.
        return ProtocolType.UNKNOWN;
    }

    /**
     * 按UrlRewriter改写协议后转为小写
     */
    public static String normalizeUrl(final String url) {
        // Empty input returns null, so callers must check for null.
        if (TextUtils.isEmpty(url)) return null;

        String normalized = url;
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        UrlRewriter rewriter = request.getUrlRewriter();
        // Without a rewriter the URL is only lower-cased.
        if (null != rewriter) {
            normalized = rewriter.rewriteProtocol(url);
        }
        // Lower-casing makes the prefix tests in getProtocolType independent of the input's case.
        return normalized.toLowerCase();
    }

    public static boolean isLwpUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        // Does no lower-casing itself, so it expects a URL that has already been normalized.
        return url.startsWith(ProtocolType.LWP.getProtocol());
    }


    /**
     * 可直接使用的URL原样返回，否则按宽高和裁剪参数生成URL
     */
    public static String buildImageUrl(String url, int width, int height, boolean crop) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Direct URLs skip the build step, so width, height and crop are ignored for them.
        if (ImageUrlProcessor.INSTANCE.isDirectUrl(url)) {
            return url;
        }

        return ImageUrlProcessor.INSTANCE.buildUrl(url, width, height, crop);
    }

    /**
     * 判断是否是应用自有的服务器域名
     */
    public static boolean isAppServerHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // An exact string comparison against a fixed list of host names, so the argument must be a
        // bare host, not a full URL.
        return url.equals("static.vendor.example") || url.equals("down-cdn.vendor.example")
                || url.equals("down.vendor.example") || url.equals("i01.img.vendor.example")
                || url.equals("static-daily.vendor.example");
    }

    public static Uri parseUri(String source){
        Uri uri = null;
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        String[] sourceArray = source.split(":");
        // Exactly three parts means exactly two colons.
        if (sourceArray.length == 3) {
            //三段式地址：第一个冒号之后的冒号换成#
            int index = source.indexOf(":");
            String sourcePath = source.substring(0, index);
            // For example, "a:b:c" becomes "a:b#c", so the last segment is parsed as the Uri
            // fragment.
            String sourceOpts = source.substring(index + 1).replace(":", "#");
            uri = Uri.parse(sourcePath + ":" + sourceOpts);
        } else if (Uri.parse(source).isHierarchical() && source.contains("#")) {
            uri = Uri.parse(source);
        }
        return uri;
    }


}
