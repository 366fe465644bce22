/*
 * Makes an emotion in a message clickable. A click packs the message's sub-content, type, ids,
 * sender, conversation and emotion name into MessageActionParams and hands them to
 * MessageActionLauncher with the stored activity.
 */
package taurus;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.wukong.im.Message;

class EmotionSpan extends ClickableSpan {
    private final Message message;
    private final String emotionName;
    private final Activity activity;

    EmotionSpan(Activity activity, Message message, String emotionName) {
        this.message = message;
        this.emotionName = emotionName;
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        MessageActionParams subContent = new MessageActionParams(MessageUtils.getSubContent(this.message), MessageSpanHelper.getMsgType(message));
        // serverMsgId and messageId both take message.messageId(); no separate server id is read
        // here.
        subContent.serverMsgId = message.messageId();
        subContent.emotionName = emotionName;
        subContent.messageId = message.messageId();
        subContent.senderId = message.senderId();
        subContent.type = "emotion";
        subContent.conversation = message.conversation();

        MessageActionLauncher.launch(this.activity, subContent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
    }

}
