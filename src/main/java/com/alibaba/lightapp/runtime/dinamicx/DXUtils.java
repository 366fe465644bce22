/*
 * Helpers for DinamicX rendering: rich-text JSON to Spannable, media-id conversion, tag
 * substitution inside strings, GIF detection and opening an image preview. richJsonToSpan walks an
 * "items" array and sends each entry by its "type" to getTextSpan, getAtSpan or getLinkSpan. Those
 * build SpannableStrings whose sizes are sp values converted to pixels and whose click handlers
 * open URLs through RuntimeNavigator. Errors are logged, so callers get empty or partial results
 * instead of exceptions.
 */
package com.alibaba.lightapp.runtime.dinamicx;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;

import java.util.HashMap;
import java.util.Map;

import taurus.FixedLineHeightSpan;
import taurus.MediaIdHelper;
import taurus.RichTextUtils;
import taurus.BackgroundTaskFactory;

public class DXUtils {

    private static final String TAG = "DXUtils";
    private static final String MEDIA_ID_PROTOCOL_START = "mediaId://";

    /**
     * Returns null for values MediaIdHelper cannot parse; isGifUrl relies on that to fall back to
     * a suffix check.
     */
    public static MediaId covMediaId(String value){
        return MediaIdHelper.toMediaId(value);
    }

    public static String mediaId2Url(String mediaId){
        return MediaIdHelper.toHttpUrl(mediaId);
    }

    //richtext类型,目前只支持text,@,link类型
    public static Spannable richJsonToSpan(JSONObject compJson) {

        // A builder is returned even for null input, so callers always get a non-null, possibly
        // empty, Spannable.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if(compJson == null) {
            return spannableStringBuilder;
        }
        // Any exception (missing "items", missing "style", or a missing "size" unboxed to int)
        // stops the loop but keeps spans already appended; for items [valid text, at without
        // style] only the text span is returned.
        try {
            JSONArray jsonArray = compJson.getJSONArray("items");
            // Non-object entries are skipped, and a type outside text, at and link matches no case
            // and adds nothing.
            for (Object arrayItem : jsonArray) {
                if (arrayItem instanceof JSONObject) {
                    JSONObject daItem = (JSONObject)arrayItem;
                    String type = daItem.getString("type");
                    JSONObject data = daItem.getJSONObject("data");
                    JSONObject daStyle = daItem.getJSONObject("style");
                    if(daStyle.containsKey("size")) {
                        daStyle.getInteger("size").intValue();
                    }
                    SpannableString targetSpannable;
                    switch (type) {
                        case "text":
                            // getInteger returns an Integer, so a missing size throws on unboxing
                            // and ends the loop through the catch below.
                            targetSpannable = getTextSpan(data, daStyle, daStyle.getInteger("size"));
                            if(targetSpannable != null ) {
                                spannableStringBuilder.append(targetSpannable);
                            }
                            break;
                        case "at":
                            targetSpannable = getAtSpan(data, daStyle.getInteger("size"));
                            if(targetSpannable != null ) {
                                spannableStringBuilder.append(targetSpannable);
                            }
                            break;
                        case "link":
                            targetSpannable = getLinkSpan(data, daStyle.getInteger("size"));
                            if(targetSpannable != null ) {
                                spannableStringBuilder.append(targetSpannable);
                            }
                            break;
                    }
                }
            }
        } catch (Throwable t) {
            DXLogger.traceE(TAG, "richJsonToSpan error", t.getMessage());
        }
        return spannableStringBuilder;

    }

    /**
     * The whole text is clickable; "url" is read from data at click time, not when the span is
     * built.
     */
    private static SpannableString getLinkSpan(final JSONObject data, int size) {
        try{
            SpannableString userSpannable = new SpannableString(data.getString("text")) ;
            AtSpan atSpan = new AtSpan(){
                @Override
                public void onClick(View widget) {
                    String showUrl = data.getString("url");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", showUrl);
                    RuntimeNavigator.open(widget.getContext(), bundle);
                }
            };

            // INCLUSIVE_EXCLUSIVE spans grow over text inserted at their start but not at their
            // end.
            int spanMode = Spanned.SPAN_INCLUSIVE_EXCLUSIVE;
            ColorStateList normalTextColor = ColorStateList.valueOf(Doraemon.getContext().getResources().getColor(R.color.ui_common_level1_text_color));
            ColorStateList pressTextColor = ColorStateList.valueOf(Doraemon.getContext().getResources().getColor(R.color.ui_common_blue1_color));
            // The normal colour is the text colour; the blue ColorStateList goes in the span's
            // link-colour slot.
            TextAppearanceSpan userTextAppearance = new TextAppearanceSpan(null, 0, BackgroundTaskFactory.sp2px(Doraemon.getContext(), size), normalTextColor, pressTextColor);

            userSpannable.setSpan(userTextAppearance, 0, userSpannable.length(), spanMode);
            userSpannable.setSpan(atSpan, 0, userSpannable.length(), spanMode);
            return userSpannable;
        }catch (Throwable t) {
            DXLogger.traceE(TAG, "getLinkSpan error ", data.toJSONString(), t.getMessage());
        }
        return null;
    }

    private static SpannableString getAtSpan(final JSONObject data, int size) {
        try{
            // The nick is padded with a space on each side; for nick "Li" the text is " @Li ",
            // length 5.
            String text = " @" + data.getString("nick") + " ";
            SpannableString userSpannable = new SpannableString(text) ;
            String userId = "";
            // Turns the numeric uid into a media-id string used as the profile parameter. If that
            // fails, userId stays empty and the click still opens the profile URL with an empty
            // value.
            try {
                MediaId p = new MediaId(MediaType.FILE_UNKNOWN);
                p.setVersion(0);
                long longId = data.getLongValue("uid");
                p.setSequence(longId);
                userId = MediaIdManager.transferToMediaIdFrom(p);
            } catch (Throwable t) {
                DXLogger.traceE(TAG, "trans mediaId error ", data.toJSONString(), t.getMessage());
            }
            final String innerUserId = userId;
            AtSpan atSpan = new AtSpan(){
                @Override
                public void onClick(View widget) {

                    String showUrl = "dingtalk://dingtalkclient/page/profile?profile=" + innerUserId;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", showUrl);
                    RuntimeNavigator.open(widget.getContext(), bundle);
                }
            };
            // The current user's uid as a string, compared below with the item's uid to highlight
            // self-mentions.
            String mineUserid = String.valueOf(MainModuleInterface.getInterfaceImpl().getUid());

            int spanMode = Spanned.SPAN_INCLUSIVE_EXCLUSIVE;
            ColorStateList normalTextColor = ColorStateList.valueOf(Doraemon.getContext().getResources().getColor(R.color.ui_common_level1_text_color));
            ColorStateList pressTextColor = ColorStateList.valueOf(Doraemon.getContext().getResources().getColor(R.color.ui_common_blue1_color));
            String uid = data.getString("uid");

            TextAppearanceSpan userTextAppearance = new TextAppearanceSpan(null, 0, BackgroundTaskFactory.sp2px(Doraemon.getContext(), size), normalTextColor, pressTextColor);
            userSpannable.setSpan(userTextAppearance, 0, userSpannable.length(), spanMode);
            userSpannable.setSpan(atSpan, 0, userSpannable.length(), spanMode);
            if (mineUserid.equals(uid)) {
                RoundBackGroundColorSpan colorSpan = new RoundBackGroundColorSpan(Color.parseColor("#0089FF"), Color.parseColor("#FFFFFF"));
                // The highlight covers indices 1 to length-1, skipping the padding spaces; for "
                // @Li " that is "@Li".
                userSpannable.setSpan(colorSpan, 1, userSpannable.length() -1, spanMode);
            }
            return userSpannable;
        }catch (Throwable t) {
            DXLogger.traceE(TAG, "getAtSpan error ", data.toJSONString(), t.getMessage());
        }
        return null;
    }

    /**
     * Emotion markup is replaced first, so the spans below apply to the converted text.
     */
    private static SpannableString getTextSpan(final JSONObject data, final JSONObject style, int size) {
        try{
            float spWidth = size;
            SpannableString textMarkDownSpanable = handleEmotions(data.getString("text"), spWidth);
            int spanMode = Spanned.SPAN_INCLUSIVE_EXCLUSIVE;
            // A missing lineHeight reads as 0, so no fixed line-height span is added.
            int lineHeight = style.getIntValue("lineHeight");
            if (lineHeight > 0) {
                // 自定义行高样式
                FixedLineHeightSpan textSpan = new FixedLineHeightSpan(BackgroundTaskFactory.sp2px(Doraemon.getContext(), lineHeight));
                textMarkDownSpanable.setSpan(textSpan, 0, textMarkDownSpanable.length(), spanMode);
            }

            // The values match Typeface NORMAL, BOLD, ITALIC and BOLD_ITALIC; bold=1 with italic=1
            // gives 3, and any other flag value counts as off.
            int textStyle = 0;
            boolean bold = style.getIntValue("bold") == 1;
            boolean italic = style.getIntValue("italic") == 1;
            if (bold && italic) {
                textStyle = 3;
            } else if (italic) {
                textStyle = 2;
            } else if (bold) {
                textStyle = 1;
            }
            ColorStateList colorStateList = getColorStateList(style);

            // No link colour is passed, so only the normal colour applies.
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, textStyle, BackgroundTaskFactory.sp2px(Doraemon.getContext(), spWidth), colorStateList, null);
            textMarkDownSpanable.setSpan(textAppearanceSpan, 0, textMarkDownSpanable.length(), spanMode);
            return textMarkDownSpanable;

        }catch (Throwable t) {
            DXLogger.traceE(TAG, "getAtSpan error ", data.toJSONString(), t.getMessage());
        }
        return null;
    }

    public static SpannableString handleEmotions(CharSequence content, float size){
        return IMInterface.getInterfaceImpl().handleEmotions(Doraemon.getContext(), content, size, true, false);
    }

    /**
     * In light mode darkColor is overwritten with lightColor, so one branch serves both themes. In
     * dark mode an empty darkColor falls back to lightColor, then to the default text colour. An
     * unparsable colour string throws, is caught, and also returns the default.
     */
    private static ColorStateList getColorStateList(JSONObject daStyle) {
        try {
            String lightColor = daStyle.getString("lightColor");
            String darkColor = daStyle.getString("darkColor");

            if (!ThemeHelper.isDarkMode()){
                darkColor = lightColor;
            }
            if (TextUtils.isEmpty(darkColor)) {
                if (!TextUtils.isEmpty(lightColor)) {
                    return ColorStateList.valueOf(Color.parseColor(lightColor));
                } else {
                    return ColorStateList.valueOf(Doraemon.getContext().getResources().getColor(R.color.ui_common_level1_text_color));
                }

            }else{
                return ColorStateList.valueOf(Color.parseColor(darkColor));
            }

        }catch (Throwable t) {
            DXLogger.traceE(TAG, "getColorStateList ", t.getMessage());
        }
        return ColorStateList.valueOf(Doraemon.getContext().getResources().getColor(R.color.ui_common_level1_text_color));
    }



    /**
     * 从darkcolor和lightColor中获取color
     */
    public static int getColor(String lightColor, String darkColor, int defaultColor ) {
        return RichTextUtils.parseColorOrDefault(lightColor, darkColor, defaultColor);
    }

    /**
     * 根据tag匹配，并将标签里面的内容给处理后返回
     *
     * @param completeValue 完整的字符串
     * @param pre           匹配开始处
     * @param last          匹配结束处
     * @param callback      处理回调方法
     * @return 替换后的字符串
     */
    public static String replaceTagValue(String completeValue, String pre, String last, TagValueReplaceCallback callback) {
        // Finds the first pre, then the first last after it. Unmatched text is kept and the method
        // recurses on the rest; with pre "{" and last "}" and an upper-casing callback, "a{x}b{y}"
        // gives "aX" plus the result for "b{y}", which is "bY". An empty tag "{}" is kept as
        // written.
        StringBuilder sb = new StringBuilder();
        int prePosition = completeValue.indexOf(pre);
        int lastPosition = -1;
        if (prePosition >= 0) {
            lastPosition = completeValue.indexOf(last, prePosition + pre.length());
        }

        // With no closing tag after the opener, the input is returned unchanged, including any
        // text after a lone opener.
        if (prePosition >= 0 && lastPosition > 0) {
            if (prePosition > 0) {
                String subStr = completeValue.substring(0, prePosition);
                sb.append(subStr);
            }
            String matchingStr = completeValue.substring(prePosition + pre.length(), lastPosition);
            if (!TextUtils.isEmpty(matchingStr)) {
                String replacedStr = callback.replace(matchingStr);
                // A null from the callback keeps the original tagged text, markers included.
                if (replacedStr != null) {
                    sb.append(replacedStr);
                } else {
                    sb.append(pre);
                    sb.append(matchingStr);
                    sb.append(last);
                }
            } else {
                sb.append(pre);
                sb.append(last);
            }

            // Recurses on the text after the closing marker, so recursion depth grows by one for
            // each tag pair.
            completeValue = sb.append(replaceTagValue(completeValue.substring(lastPosition + last.length()), pre, last, callback)).toString();
        }
        return completeValue;
    }

    public interface TagValueReplaceCallback {
        /**
         * Returning null leaves the tag as it was.
         */
        String replace(String taggedValue);
    }


    /**
     * Media ids are judged by their type; any other non-null string is checked for a
     * case-insensitive "gif" ending, so "a.GIF" is true.
     */
    public static boolean isGifUrl(String url){
        MediaId mediaId = covMediaId(url);
        if(mediaId != null) {
            return mediaId.getType() == MediaType.IMAGE_GIF ? true : false;
        }
        return url != null &&   url.toLowerCase().endsWith("gif");
    }

    /**
     * A new map is built on each call with fixed "im" business type and an entity whose cid and
     * msgId are both "0".
     */
    public static Map<String, String> getDefaultAuthImageParams(){
        JSONObject authBusinessEntity = new JSONObject();
        authBusinessEntity.put("cid", "0");
        authBusinessEntity.put("msgId", "0");
        Map<String, String> params = new HashMap<>();
        params.put("auth_bizType", "im");
        params.put("auth_bizEntity", authBusinessEntity.toJSONString());
        params.put("bizType", "im");
        return params;
    }


    /**
     * @param url http协议方式使用http图片链接 mediaid协议方式使用mediaid图片链接    @ref DXUtils#MEDIA_ID_PROTOCOL_START
     */
    public static void jumpPicPreView(Activity act, String url, String originUrl){
        // One-photo array; the same object is also passed as the photo to show first.
        PhotoObject[] photos = new PhotoObject[1];
        PhotoObject mInnerPhoto = new PhotoObject();
        mInnerPhoto.url = url;
        mInnerPhoto.originUrl = originUrl;
        mInnerPhoto.picFlag = 1;
        // These extension flags hide the preview's entry buttons and the save-to-phone entry.
        HashMap<String, String> showBtns = new HashMap<>();
        showBtns.put("all_enters_hide", "true");
        showBtns.put("save_to_phone_enter_hide", "true");
        mInnerPhoto.extension = showBtns;
        // Auth params are attached only when MediaIdHelper reports the origin URL needs strict
        // auth, and they are copied into a new map.
        if (MediaIdHelper.isStrictAuthUrl(originUrl)) {
            mInnerPhoto.urlParams = new HashMap<>(getDefaultAuthImageParams());
        }
        photos[0] = mInnerPhoto;
        Bundle options = new Bundle();
        options.putBoolean("showRemove", false);
        options.putBoolean("hide_list_button", true);
        options.putBoolean("intent_key_enable_swipe_to_dismiss", true);
        MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(act, photos, mInnerPhoto, true, options);
    }
}
