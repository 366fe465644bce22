/*
 * Makes a message's link text clickable and forwards clicks to MessageSpanHelper with the message
 * and text. The empty updateDrawState stops ClickableSpan from applying its default link color and
 * underline.
 */
package taurus;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class MessageLinkSpan extends ClickableSpan {
    private final Message message;
    private final String text;

    public MessageLinkSpan(Message message, String text) {
        this.message = message;
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
        MessageSpanHelper.onLinkClick(this.message, this.text);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
    }
}
