package taurus;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.Module;
import com.alibaba.android.dingtalkbase.widgets.views.DDMeasureTextView;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 富文本相关帮助类
 *
 */
public class RichTextUtils {
    /** 最大的测量尺寸 */
    public static final int MAX_MEASURE_SIZE = 1073741823;

    private static List<String> SUPPORTED_VERSIONS = new ArrayList<String>();
    static {
        SUPPORTED_VERSIONS.add("1.0");
        SUPPORTED_VERSIONS.add("1.1");
        SUPPORTED_VERSIONS.add("1.2");
        SUPPORTED_VERSIONS.add("2.0");
    }

    /**
     * 解析富文本的内容
     */
    public static List<LineInfo> parseNodes(JSONObject aData, RichTextContext aRichTextContext) {
        if (aData == null) {
            return null;
        }
        try {
            // 版本检查，不支持则显示 fallbackText
            String version = aData.getString("minSupportVersion");
            if (version != null && !SUPPORTED_VERSIONS.contains(version)) {
                String fallbackText = aData.getString("fallbackText");
                FallbackElement fallbackElement = (FallbackElement) LineInfoFactory.createLineInfo(4);
                FallbackData fallbackData = new FallbackData();
                fallbackData.setFallbackText(fallbackText);
                fallbackElement.setData(fallbackData);
                List<LineInfo> r = new ArrayList<LineInfo>();
                r.add(fallbackElement);
                return r;
            }

            return parseNodeItems(aData.getJSONArray("items"), aRichTextContext);
        } catch (Throwable throwable) {
            return null;
        }
    }
    private static Boolean richTextEnabledCache = null;
    private static Boolean atBugfixEnabledCache = null;

    private static Boolean codeBlockEnabledCache = null;
    private static Boolean wHOptEnabledCache=null;
    public static int getIntOrDefault(JSONObject jsonObject, String key, int defaultValue){
        return JsonUtils4.getInt(jsonObject, key, defaultValue);
    }

    public static List<LineInfo> parseNodeItems(JSONArray aItems, RichTextContext aRichTextContext) {
        LineInfo lastInfo = null;
        List<LineInfo> r = new ArrayList<LineInfo>();
        for (Object item : aItems) {
            if (item instanceof JSONObject) {
                JSONObject itemObject = (JSONObject) item;
                String type = itemObject.getString("type");
                // subType 为 codeBlock 时按代码块处理
                String subType = itemObject.getString("subType");
                String switchType = type;
                if (isCodeBlockEnabled() && "codeBlock".equals(subType)) {
                    switchType = "codeBlock";
                }
                switch (switchType) {
                    case "text":
                    case "at":
                    case "link":
                        if (lastInfo != null && lastInfo.getType() == 1) {
                            lastInfo.bind(itemObject, aRichTextContext);

                            if ("at".equals(type) || "link".equals(type)) {
                                ((RichTextElement) lastInfo).getData().setHasClickableSpan(true);
                            }
                        } else {
                            lastInfo = LineInfoFactory.createLineInfo(1);
                            lastInfo.bind(itemObject, aRichTextContext);
                            if ("at".equals(type) || "link".equals(type)) {
                                ((RichTextElement) lastInfo).getData().setHasClickableSpan(true);
                            }
                            r.add(lastInfo);
                        }
                        break;
                    case "image":
                        lastInfo = LineInfoFactory.createLineInfo(2);
                        lastInfo.bind(itemObject, aRichTextContext);
                        r.add(lastInfo);
                        break;
                    case "quote":
                        lastInfo = LineInfoFactory.createLineInfo(3);
                        lastInfo.bind(itemObject, aRichTextContext);
                        r.add(lastInfo);
                        break;
                    case "newLine":
                        if (lastInfo != null && lastInfo.getType() == 5) {
                            lastInfo = LineInfoFactory.createLineInfo(5);
                            lastInfo.bind(itemObject, aRichTextContext);
                            r.add(lastInfo);
                        } else {
                            lastInfo = LineInfoFactory.createLineInfo(5);
                        }
                        break;
                    case "paragraphSpace":
                        if (isRichTextEnabled()) {
                            lastInfo = LineInfoFactory.createLineInfo(6);
                            lastInfo.bind(itemObject, aRichTextContext);
                            r.add(lastInfo);
                            break;
                        }
                    case "divider":
                        if (isRichTextEnabled()) {
                            lastInfo = LineInfoFactory.createLineInfo(7);
                            lastInfo.bind(itemObject, aRichTextContext);
                            r.add(lastInfo);
                            break;
                        }
                    case "unorderedList":
                    case "orderedList":
                        // 解析 data/items 类型的子内容
                        JSONArray subItems = JsonUtils4.getJSONArray(
                                JsonUtils4.getJSONObject(itemObject, "data", (JSONObject) null),
                                "items", (JSONArray) null);
                        if (subItems != null && subItems.size() > 0) {
                            ContentStyle style = ContentStyle.fromJson(JsonUtils4.getJSONObject(itemObject, "style", (JSONObject) null));
                            for (int i = 0, len = subItems.size(); i < len; i++) {
                                JSONObject si = subItems.getJSONObject(i);
                                lastInfo = LineInfoFactory.createLineInfo(8);
                                ((PrefixedContentElement) lastInfo).setStyle(style);
                                lastInfo.bind(si, aRichTextContext);
                                r.add(lastInfo);
                            }
                        }
                        break;
                    case "table":
                        lastInfo = LineInfoFactory.createLineInfo(9);
                        lastInfo.bind(itemObject, aRichTextContext);
                        r.add(lastInfo);
                        break;
                    case "codeBlock":
                        if (isCodeBlockEnabled()) {
                            lastInfo = LineInfoFactory.createLineInfo(10);
                            lastInfo.bind(itemObject, aRichTextContext);
                            r.add(lastInfo);
                            break;
                        }
                    default:
                        lastInfo = LineInfoFactory.createLineInfo(4);
                        lastInfo.bind(itemObject, aRichTextContext);
                        r.add(lastInfo);
                        break;
                }
            }
        }
        return r;
    }

    public static boolean isGifUrl(String aUrl) {
        MediaId mid = MediaIdHelper.toMediaId(aUrl);
        if (mid != null) {
            return mid.getType() == MediaType.IMAGE_GIF;
        }

        return aUrl.toLowerCase().endsWith("gif");
    }

    public static int parseColorOrDefault(String aLightColor, String aDarkColor, int aDefaultColorId) {
        try {
            String color = aLightColor;
            if (ThemeHelper.isDarkMode()) {
                color = aDarkColor;
            }
            if (!TextUtils.isEmpty(color)) {
                return Color.parseColor(color);
            }
            return StringResolver.getColor(aDefaultColorId);
        } catch (Throwable throwable) {
            return StringResolver.getColor(aDefaultColorId);
        }
    }

    public static Spannable buildRichSpannable(RichTextElement aTextElement, RichTextNode aNode, RichTextRenderer aRenderer, final UserMentionDelegate aDelegate,
                                               final LinkDelegate aLinkDelegate) {
        return buildRichSpannable(aTextElement, aNode, aRenderer, aDelegate, aLinkDelegate, null);
    }

    /**
     * 生成富文本 Span
     */
    public static Spannable buildRichSpannable(RichTextElement aTextElement, RichTextNode aNode, RichTextRenderer aRenderer, final UserMentionDelegate aDelegate,
                                               final LinkDelegate aLinkDelegate, final Executable aExecutable) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        if (aTextElement == null || aTextElement.getData() == null || aTextElement.getData().getItems() == null
                || aTextElement.getData().getItems().size() == 0) {
            return spannable;
        }

        try {
            List<RichItem> items = aTextElement.getData().getItems();
            // isCompact 时读取用户设置的字体缩放
            float factor = aRenderer.isCompact() ? PreferenceStore.getFloat(Doraemon.getContext(), "pref_font_scale", 1f) : 1f;
            for (RichItem item : items) {
                String type = item.getType();
                ItemData data = item.getData();
                ItemStyle style = item.getStyle();
                int textSize = aRenderer.getRichTextDefaultTextSize();
                JSONObject styleData=style.getStyle();
                if (styleData.containsKey("size")) {
                    textSize = styleData.getInteger("size");
                }


                if (isRichTextEnabled() && styleData.containsKey("sizeToken")) {
                    String sizeToken = JsonUtils4.getString(styleData, "sizeToken", (String) null);
                    if (sizeToken != null) {
                        Float size = ThemeConfig.getNormalizationFloat(sizeToken);
                        if (size != null) {
                            textSize = size.intValue();
                        }
                    }
                }
                float theTextSize = textSize;
                switch (type) {
                    case "text":
                        SpannableString textSpan = buildTextSpan(data.getData(), styleData, (int) theTextSize, aRenderer, factor);
                        if (textSpan != null) {
                            spannable.append(textSpan);
                        }
                        break;
                    case "at":
                        SpannableString atSpan = buildAtSpan(data.getData(), (int) theTextSize, aNode, aDelegate, aExecutable, factor);
                        if (atSpan != null) {
                            spannable.append(atSpan);
                        }
                        break;
                    case "link":
                        SpannableString linkSpan = buildLinkSpan(data.getData(), (int) theTextSize, aNode, aLinkDelegate, aRenderer, factor);
                        if (linkSpan != null) {
                            if (aExecutable != null) {
                                aExecutable.execute();
                            }
                            spannable.append(linkSpan);
                        }
                        break;
                }
            }
        } catch (Throwable throwable) {
        }

        return spannable;
    }

    public static SpannableString buildTextSpan(JSONObject aTextData, JSONObject aTextStyle, int aTextSize, RichTextRenderer aRenderer) {
        return buildTextSpan(aTextData, aTextStyle, aTextSize, aRenderer, 1f);
    }

    public static SpannableString buildTextSpan(JSONObject aTextData, JSONObject aTextStyle, int aTextSize, RichTextRenderer aRenderer, float scale) {
        try {
            float scaledTextSize = scaleByFloat(aTextSize, scale);
            SpannableString textSpannable = buildEmotionText(aRenderer, aTextData.getString("text"), scaledTextSize);
            int lineHeight = JsonUtils4.getInt(aTextStyle, "lineHeight", 0);
            if (isRichTextEnabled()) {
                String lineHeightToken = JsonUtils4.getString(aTextStyle, "lineHeightToken", (String) null);
                Float height = ThemeConfig.getNormalizationFloat(lineHeightToken);
                if (height != null) {
                    lineHeight = height.intValue();
                }
            }
            if (lineHeight > 0) {
                FixedLineHeightSpan lineHeightSpan = new FixedLineHeightSpan(BackgroundTaskFactory.dp2px(Doraemon.getContext(), lineHeight));
                textSpannable.setSpan(lineHeightSpan, 0, textSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // 颜色
            ColorStateList textColor = parseTextColor(aTextStyle);
            boolean bold = JsonUtils4.getInt(aTextStyle, "bold", 0) == 1 || JsonUtils4.getBoolean(aTextStyle, "bold", false);
            boolean italy = JsonUtils4.getInt(aTextStyle, "italic", 0) == 1 || JsonUtils4.getBoolean(aTextStyle, "italic", false);
            int style = Typeface.NORMAL;
            if (bold && italy) {
                style = Typeface.BOLD_ITALIC;
            } else if (!bold && italy) {
                style = Typeface.ITALIC;
            } else if (bold && !italy) {
                style = Typeface.BOLD;
            }
            TextAppearanceSpan appearanceSpan = new TextAppearanceSpan(null, style, BackgroundTaskFactory.dp2px(Doraemon.getContext(), scaledTextSize), textColor, null);
            textSpannable.setSpan(appearanceSpan, 0, textSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return textSpannable;
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static SpannableString buildAtSpan(JSONObject aTextData, int aTextSize, RichTextNode aNode, final UserMentionDelegate aDelegate) {
        return buildAtSpan(aTextData, aTextSize, aNode, aDelegate, null);
    }

    public static SpannableString buildAtSpan(JSONObject aTextData, int aTextSize, RichTextNode aNode, final UserMentionDelegate aDelegate,
                                              Executable aExecutable) {
        return buildAtSpan(aTextData, aTextSize, aNode, aDelegate, aExecutable, 1f);
    }

    public static SpannableString buildAtSpan(JSONObject aTextData, int aTextSize, RichTextNode aNode, final UserMentionDelegate aDelegate,
                                              Executable aExecutable, final float scale) {
        try {
            float scaledTextSize = scaleByFloat(aTextSize, scale);
            // 1. 生成 Span
            SpannableString s = new SpannableString(" @" + aTextData.getString("nick") + (isAtBugfixEnabled() ? SpecialChars.AT_SUFFIX : " "));
            ColorStateList level1Color = ColorStateList.valueOf(Doraemon.getContext().getResources().getColor(AppResources.ColorIds.ui_common_level1_base_color));
            ColorStateList blueColor = ColorStateList.valueOf(Doraemon.getContext().getResources().getColor(AppResources.ColorIds.ui_common_blue1_color));
            TextAppearanceSpan appearanceSpan = new TextAppearanceSpan(null, Typeface.NORMAL,
                    BackgroundTaskFactory.dp2px(Doraemon.getContext(), scaledTextSize), level1Color, blueColor);
            s.setSpan(appearanceSpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            if (aDelegate.isIgnoreAtSpan()) {
                applyTrailingFix(s);
                return s;
            }

            String atId = aTextData.getString("atId");
            Map atIdMapping = aDelegate.getAtIdMapping();
            Long uid = null;
            if (!TextUtils.isEmpty(atId) && atIdMapping != null) {
                uid = (Long) atIdMapping.get(atId);
            }
            String uidString = null;
            if (uid != null) {
                uidString = uid.toString();
            }
            if (uidString == null) {
                // atId 没有映射时使用 uid
                uidString = aTextData.getString("uid");
            }

            String mediaId = "";
            if (uidString != null) {
                try {
                    MediaId mid = new MediaId(MediaType.FILE_UNKNOWN);
                    mid.setVersion(0);
                    mid.setSequence(Long.parseLong(uidString));
                    mediaId = MediaIdManager.transferToMediaIdFrom(mid);
                } catch (Throwable throwable) {
                }
            }

            final String uidValue = uidString;
            final String mediaIdValue = mediaId;

            // 2. 点击事件
            PlainLinkSpan atClickSpan = new PlainLinkSpan() {
                @Override
                public void onClick(View widget) {
                    if (uidValue != null) {
                        aDelegate.onClickUser(widget.getContext(), aNode, mediaIdValue, uidValue);
                    }
                }
            };
            s.setSpan(atClickSpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            if (aExecutable != null) {
                aExecutable.execute();
            }

            // 3. 设置高亮
            String fixedUid = String.valueOf(aDelegate.getUid());
            if (fixedUid != null && fixedUid.equals(uidString)) {
                RoundBackgroundSpan rbSpan = new RoundBackgroundSpan(Color.parseColor("#0089FF"), Color.parseColor("#FFFFFF"));
                s.setSpan(rbSpan, 1, s.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // 4. 设置已读未读
            if (uidString != null && aDelegate.isShowReadStatus(aNode, mediaId, uidString)) {
                Object rsSpan = ReadStatusSpans.createReadStatusSpan(aDelegate.isRead(aNode, mediaId, uidString));
                s.setSpan(rsSpan, s.length() - 1, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                applyTrailingFix(s);
            }
            return s;
        } catch (Throwable throwable) {
            return null;
        }
    }

    private static void applyTrailingFix(SpannableString span) {
        if (span == null || span.length() == 0) {
            return;
        }
        if (isAtBugfixEnabled() && BackgroundTaskFactory.isSdkAtLeast(32)) {
            int len = span.length();
            char lastChar = span.charAt(len - 1);
            if (lastChar == '\u0007') {
                span.setSpan(new PlaceholderSpan(), len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static SpannableString buildLinkSpan(final JSONObject aTextData, int aTextSize, final RichTextNode aNode, final LinkDelegate aLinkDelegate, final RichTextRenderer aRenderer) {
        return buildLinkSpan(aTextData, aTextSize, aNode, aLinkDelegate, aRenderer, 1f);
    }

    public static SpannableString buildLinkSpan(final JSONObject aTextData, int aTextSize, final RichTextNode aNode, final LinkDelegate aLinkDelegate, final RichTextRenderer aRenderer, final float scale) {
        try {
            float scaledTextSize = scaleByFloat(aTextSize, scale);
            SpannableString textSpannable = buildEmotionText(aRenderer, aTextData.getString("text"), scaledTextSize);

            // 点击
            PlainLinkSpan linkSpan = new PlainLinkSpan() {
                @Override
                public void onClick(View widget) {
                    String url = aTextData.getString("url");
                    aLinkDelegate.onClickLink(widget.getContext(), aNode, url);
                }
            };

            ColorStateList level1Color = ColorStateList.valueOf(Doraemon.getContext().getResources().getColor(AppResources.ColorIds.ui_common_level1_base_color));
            ColorStateList blueColor = ColorStateList.valueOf(Doraemon.getContext().getResources().getColor(AppResources.ColorIds.ui_common_blue1_color));
            TextAppearanceSpan appearanceSpan = new TextAppearanceSpan(null, Typeface.NORMAL,
                    BackgroundTaskFactory.dp2px(Doraemon.getContext(), scaledTextSize), level1Color, blueColor);
            textSpannable.setSpan(appearanceSpan, 0, textSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textSpannable.setSpan(linkSpan, 0, textSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return textSpannable;
        } catch (Throwable throwable) {
            return null;
        }
    }

    private static ColorStateList parseTextColor(JSONObject aStyle) {
        try {
            String lightColor = aStyle.getString("lightColor");
            String darkColor = aStyle.getString("darkColor");
            String colorToken = aStyle.getString("colorToken");
            if (isRichTextEnabled()) {
                String colorTokenV2 = JsonUtils4.getString(aStyle, "colorTokenV2", (String) null);
                if (!TextUtils.isEmpty(colorTokenV2)) {
                    String theme= ThemeConfig.getThemeString(colorTokenV2);
                    if(theme!=null){
                        return ColorStateList.valueOf(Color.parseColor(theme));
                    }
                }

            }
            if (!TextUtils.isEmpty(colorToken)) {
                Resources resources = Doraemon.getContext().getResources();
                int resId = resources.getIdentifier("ui_" + colorToken, "color", Doraemon.getContext().getPackageName());
                if (resId != 0) {
                    return ColorStateList.valueOf(resources.getColor(resId));
                }
            }
            String color = lightColor;
            if (ThemeHelper.isDarkMode()) {
                color = darkColor;
            }
            // 处理空的情况
            if (TextUtils.isEmpty(color)) {
                if (!TextUtils.isEmpty(lightColor)) {
                    return ColorStateList.valueOf(Color.parseColor(lightColor));
                } else {
                    return ColorStateList.valueOf(Doraemon.getContext().getResources().getColor(AppResources.ColorIds.ui_common_level1_base_color));
                }
            }
            return ColorStateList.valueOf(Color.parseColor(color));
        } catch (Throwable throwable) {
            return ColorStateList.valueOf(Doraemon.getContext().getResources().getColor(AppResources.ColorIds.ui_common_level1_base_color));
        }
    }

    private static SpannableString buildEmotionText(RichTextRenderer aRenderer, CharSequence aText, float aTextSize) {
        return aRenderer.handleEmotions(aText, aTextSize);
    }

    public static int measureHeight(DDMeasureTextView aTextView, int aWidth, CharSequence aText) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(aWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(MAX_MEASURE_SIZE, View.MeasureSpec.UNSPECIFIED);
        try {
            aTextView.setText(aText);
            aTextView.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return View.MeasureSpec.getSize(aTextView.getMeasuredHeightAndState());
        } catch (Throwable throwable) {
            return -1;
        }
    }

    public static int measureWidth(DDMeasureTextView aTextView, CharSequence aText) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(MAX_MEASURE_SIZE, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(MAX_MEASURE_SIZE, View.MeasureSpec.UNSPECIFIED);
        try {
            aTextView.setText(aText);
            aTextView.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return View.MeasureSpec.getSize(aTextView.getMeasuredWidthAndState());
        } catch (Throwable throwable) {
            return -1;
        }
    }

    /**
     * 从 contents 中找到 type 为 markdown 的 content，返回其 text
     */
    public static JSONObject findMarkdownObject(JSONObject aPostMars) {
        if (aPostMars == null) {
            return null;
        }

        JSONArray contents = aPostMars.getJSONArray("contents");
        if (contents == null) {
            return null;
        }

        int size = contents.size();
        if (size == 0) {
            return null;
        }

        for (int i = 0; i < size; i++) {
            JSONObject object = contents.getJSONObject(i);
            String type = object.getString("type");

            if ("markdown".equals(type)) {
                return object.getJSONObject("text");
            }
        }
        return null;
    }


    public static List<String> extractImageSrcs(JSONObject aPostMars) {
        if (aPostMars == null) {
            return null;
        }

        JSONArray items = aPostMars.getJSONArray("items");
        if (items == null) {
            return null;
        }

        int size = items.size();
        if (size == 0) {
            return null;
        }

        List<String> r = null;

        for (int i = 0; i < size; i++) {
            JSONObject object = items.getJSONObject(i);
            String url = getImgSrc(object);
            if (!TextUtils.isEmpty(url)) {
                if (r == null) {
                    r = new ArrayList<String>();
                }
                r.add(url);
            }
        }

        return r;
    }

    private static String getImgSrc(JSONObject aObject) {
        String type = aObject.getString("type");
        String r = null;
        if (TextUtils.equals("img", type)) {
            JSONObject obj = aObject.getJSONObject("value");
            if (obj != null) {
                r = obj.getString("src");
            }
        }
        return r;
    }

    public static List<String> getImageUrls(JSONObject aPostMars) {
        if (aPostMars == null) {
            return null;
        }

        JSONArray items = aPostMars.getJSONArray("items");
        if (items == null) {
            return null;
        }

        int size = items.size();
        if (size == 0) {
            return null;
        }

        List<String> r = new ArrayList<String>();

        for (int i = 0; i < size; i++) {
            JSONObject object = items.getJSONObject(i);
            String type = object.getString("type");

            if ("image".equals(type)) {
                ImageData imageData = ImageData.fromJson(object);
                if (!TextUtils.isEmpty(imageData.getUrl())) {
                    r.add(imageData.getUrl());
                }
            }
        }

        return r;
    }

    /**
     * 富文本转化为纯文本
     */
    public static String toPlainText(Context aContext, JSONObject aPostMars) {
        if (aPostMars == null) {
            return null;
        }

        JSONArray items = aPostMars.getJSONArray("items");
        if (items == null || items.size() == 0) {
            return null;
        }


        StringBuilder builder = new StringBuilder();
        boolean prevImage = false;
        boolean prevNewLine = false;
        boolean isFirst = true;
        for (Object item : items) {


            if (item instanceof JSONObject) {
                JSONObject itemObject = (JSONObject) item;
                String type = itemObject.getString("type");
                JSONObject data = itemObject.getJSONObject("data");

                if ("text".equals(type) || "link".equals(type)) {
                    if (data != null) {
                        String text = data.getString("text");
                        if (!TextUtils.isEmpty(text)) {
                            if (prevImage) {
                                builder.append("\n");
                            }
                            builder.append(text);
                        }
                    }
                }

                if ("at".equals(type)) {
                    if (data != null) {
                        String nick = data.getString("nick");
                        if (!TextUtils.isEmpty(nick)) {
                            if (prevImage) {
                                builder.append("\n");
                            }
                            builder.append(" @").append(nick);
                        }
                    }
                }

                if ("image".equals(type)) {
                    if (data != null) {
                        String url = data.getString("url");
                        String authMediaId = data.getString("authMediaId");
                        if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(authMediaId)) {
                            // 图片前补一个换行，除非是第一项或前一项已是换行
                            if(!isFirst&&!prevNewLine){
                                builder.append("\n");
                            }
                            builder.append("[").append(aContext.getString(AppResources.StringIds.dt_rich_text_copy_image_seat)).append("]");
                        }
                    }
                }

                if("newLine".equals(type)){
                    builder.append("\n");
                }

                prevImage = "image".equals(type);
                prevNewLine="newLine".equals(type);
                isFirst=false;

            }
        }

        return builder.toString();
    }

    public static boolean isRichTextEnabled() {
        if (richTextEnabledCache == null) {
            richTextEnabledCache = GaeaConfigInterface.getInstance().getBooleanValue(Module.IM.getValue(), "rich_text_0706_android", true, true);
        }

        return richTextEnabledCache;
    }

    private static boolean isAtBugfixEnabled() {
        if (atBugfixEnabledCache == null) {
            atBugfixEnabledCache = GaeaConfigInterface.getInstance().getBooleanValue(Module.IM.getValue(), "rich_text_at_bugfix_0727_android", true, true);
        }
        return atBugfixEnabledCache;
    }
    private static boolean isCodeBlockEnabled(){
        if (codeBlockEnabledCache == null) {
            boolean isDebug= Doraemon.getRunningMode()==Doraemon.MODE_DEBUG||Doraemon.getRunningMode()==Doraemon.MODE_GRAY;
            codeBlockEnabledCache = GaeaConfigInterface.getInstance().getBooleanValue(Module.IM.getValue(), "rich_text_code_block_android", isDebug, true);
        }
        return codeBlockEnabledCache;
    }

    public static boolean isWHOptEnabled(){
        if (wHOptEnabledCache == null) {
            boolean isDebug = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || Doraemon.getRunningMode() == Doraemon.MODE_GRAY;
            wHOptEnabledCache = GaeaConfigInterface.getInstance().getBooleanValue(Module.IM.getValue(), "rich_text_w_h_opt_android", isDebug, true);
        }
        return wHOptEnabledCache;
    }

    public static boolean isLyBugFixEnabled(){
        boolean isDebug = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || Doraemon.getRunningMode() == Doraemon.MODE_GRAY;
        return GaeaConfigInterface.getInstance().getBooleanValue(Module.IM.getValue(), "i_r_ly_bug_fix_android", isDebug, false);
    }

    private static float scaleByFloat(int intVal, float scale) {
        float val = intVal;
        return val * scale;
    }
}
