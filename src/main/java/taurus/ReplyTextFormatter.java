/*
 * Turns the text of a chat message (plain text content, or the text of a reply) into what the
 * chat list and the summaries show: "@<open id>" mentions become "@<name>" from the message's
 * atOpenIds, "@<custom role id>" mentions become "@<role name>" from its atCustomRoleIds, and the
 * built-in emotion keys (such as "[Tea]") become their pictures, drawn at the emoji size (the text
 * size when no emoji size is given). A missing text gives an empty result.
 */
package taurus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class ReplyTextFormatter {

    private static final ReplyTextFormatter INSTANCE = new ReplyTextFormatter();

    public static ReplyTextFormatter getInstance() {
        return INSTANCE;
    }

    public CharSequence format(MessageContent.TextContent content, float textSize, int emojiSize,
            Map<Long, String> atOpenIds, Map<String, String> atCustomRoleIds) {
        return formatText(content == null ? null : content.text(), textSize, emojiSize, atOpenIds,
                atCustomRoleIds);
    }

    public CharSequence formatContent(MessageContent.TextContent content, float textSize, int emojiSize,
            Map<Long, String> atOpenIds, Map<String, String> atCustomRoleIds) {
        return format(content, textSize, emojiSize, atOpenIds, atCustomRoleIds);
    }

    public CharSequence getDisplayText(MessageContent.ReplyMessageContent content, float textSize,
            float emojiSize, Map<Long, String> atOpenIds, Map<String, String> atCustomRoleIds) {
        return formatText(content == null ? null : content.getReplyText(), textSize,
                Math.round(emojiSize), atOpenIds, atCustomRoleIds);
    }

    private CharSequence formatText(String text, float textSize, int emojiSize,
            Map<Long, String> atOpenIds, Map<String, String> atCustomRoleIds) {
        if (text == null) {
            return "";
        }
        String plain = StringUtils2.replaceAtOpenIds(text, atOpenIds);
        if (atCustomRoleIds != null) {
            for (Map.Entry<String, String> entry : atCustomRoleIds.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    plain = plain.replace("@" + entry.getKey(), "@" + entry.getValue());
                }
            }
        }
        int size = emojiSize > 0 ? emojiSize : Math.round(textSize);
        return addEmotions(plain, size);
    }

    private CharSequence addEmotions(String plain, int size) {
        SpannableStringBuilder builder = new SpannableStringBuilder(plain);
        Context context = AppContext2.getApplication();
        if (context == null || size <= 0) {
            return builder;
        }
        for (EmotionParser.EmotionIdentifier emotion : EmotionParser.emotionList) {
            if (emotion == null || emotion.drawableRes == 0) {
                continue;
            }
            addEmotion(builder, plain, emotion.key, emotion.drawableRes, size, context);
            addEmotion(builder, plain, emotion.englishKey, emotion.drawableRes, size, context);
        }
        return builder;
    }

    private void addEmotion(SpannableStringBuilder builder, String plain, String key, int drawableRes,
            int size, Context context) {
        if (key == null || key.isEmpty()) {
            return;
        }
        int start = plain.indexOf(key);
        while (start >= 0) {
            Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
            if (drawable == null) {
                return;
            }
            drawable.setBounds(0, 0, size, size);
            builder.setSpan(new ImageSpan(drawable), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = plain.indexOf(key, start + key.length());
        }
    }
}
