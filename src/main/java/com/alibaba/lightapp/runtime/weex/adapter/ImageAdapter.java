package com.alibaba.lightapp.runtime.weex.adapter;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.DrawableBindListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.UrlUtil;
import com.alibaba.lightapp.runtime.feature.RuntimeConfigSwitchManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.selrovel.protocol.media.MediaIdManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.util.HashMap;

import taurus.ImageLoader;
import taurus.MediaTypeHelper;
import taurus.StringUtils2;

public class ImageAdapter implements IWXImgLoaderAdapter, ImageLoader {
    private static String GIF_EXTENSION = ".gif";
    private static final String TAG = "ImageAdapter";

    @Override
    public void setImage(final String originUrl, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        if( StringUtils2.isEmpty(originUrl) ) {
            // nothing to load for an empty url
        }else {

            String imageUrl = originUrl;
            if( imageUrl.startsWith("localfile://") ){
                imageUrl = imageUrl.substring(12); // cut off "localfile://"
                String phoneNumber = ContactInterface.getInterfaceImpl().decryptPhoneNumber(imageUrl);
                if( phoneNumber != null ) {
                    imageUrl = phoneNumber;
                }
            }


            // The listener is stored on the view under a fixed tag key so ImageMagician can call
            // it once a drawable is bound; it reports success to the Weex listener with the
            // original, unstripped URL.
            if(strategy.getImageListener() != null) {
                view.setTag(538313480, new DrawableBindListener() {
                    @Override
                    public void onDrawableBind(View v, String uri) {
                        strategy.getImageListener().onImageFinish(originUrl, view, true, null);
                    }
                });
            }

            // when the switch is on, the url's parameters are passed on to the image loader
            HashMap<String, String> extraParams = null;
            // The switch defaults to false, so extraParams stays null unless the config explicitly
            // enables it.
            boolean imageParamToggle = RuntimeConfigSwitchManager.getInstance()
                    .isConfigSwitchEnableLemon("hybrid", "opt_weex_auth_image_url", false);
            if( imageParamToggle ){
                extraParams = UrlUtil.getSimpleParams(imageUrl);
            }

            ImageMagician mgr = (ImageMagician) Doraemon.getArtifact("IMAGE");
            // The media type is worked out from the media id form of the URL, or from the URL
            // itself when the conversion throws.
            int mediaType = MediaTypeHelper.getMediaType(transferToMediaId(imageUrl));
            //GIF
            if(mediaType == 2){
                // The animated overload gets the rewritten GIF URL plus extraParams; the other
                // branch passes the URL unchanged.
                mgr.setImageDrawable(view, formatGifDownloadUrl(imageUrl), null, 2, true, false, extraParams);
            }else {
                mgr.setImageDrawable(view, imageUrl, null, extraParams, null);
            }
        }
    }

    /**
     * Rewrites a GIF URL by appending a size suffix built from its last two underscore-separated
     * segments. Non-common URLs are returned untouched while the feature switch is open. URLs that
     * do not end in .gif, or that have fewer than three segments, also come back unchanged.
     */
    private static String formatGifDownloadUrl(String url) {
        if(!UrlUtil.isCommonUrl(url)
                && SwitchManager.isFeatureOpen("ra_5138x_weex_image_adapter_gif_android")) {
            return url;
        }

        // gif 图片文件下载地址规范 xxx_{宽}x{高}.gif | xxx_{宽}x.gif, eg: xxx_123x123.gif
        if (url.endsWith(GIF_EXTENSION)) {
            // Example: a_b_c.gif splits into a, b and c.gif (length 3), so the result is
            // a_b_c.gif_bxc.gif, with the whole original URL kept as the prefix.
            String[] urlExtractTarget = url.split("_");
            if (urlExtractTarget.length > 2) {
                DDStringBuilder urlBuilder = DDStringBuilderProxy.getDDStringBuilder().append(url);
                urlBuilder.append("_");
                urlBuilder.append(urlExtractTarget[urlExtractTarget.length - 2]);
                urlBuilder.append("x");
                urlBuilder.append(urlExtractTarget[urlExtractTarget.length - 1].replace(GIF_EXTENSION, ""));
                urlBuilder.append(GIF_EXTENSION);
                url = urlBuilder.toString();
            }
        }
        return url;
    }

    @Override
    public void loadImage(String s, ImageOptions2 imageOptions2, DrawableCallback drawableCallback) {

    }

    @Override
    public void setImageUrl(ImageView imageView, final String url) {
        // Unlike setImage, a null url passes the prefix check. This path applies no decryption and
        // attaches no listener, and it never passes extra parameters.
        String imageUrl;


        ImageMagician mgr = (ImageMagician) Doraemon.getArtifact("IMAGE");

        if( url != null && url.startsWith("localfile://") ){
            imageUrl = url.substring(12); // cut off "localfile://"
        }else{
            imageUrl = url;
        }
        int mediaType = MediaTypeHelper.getMediaType(transferToMediaId(imageUrl));
        // GIF
        if(mediaType == 2){
            mgr.setImageDrawable(imageView, imageUrl, null, 2, true, false, null);
        }else {
            mgr.setImageDrawable(imageView, imageUrl, null);
        }
    }

    /**
     * Returns the media id form of the URL, or the input itself when the conversion throws any
     * Exception, so a failed conversion never reaches the caller.
     */
    private String transferToMediaId(String imageUrl) {
        try {
            imageUrl = MediaIdManager.transferToMediaIdFromUrl(imageUrl);
        } catch (Exception e) {
        }
        return imageUrl;
    }

}
