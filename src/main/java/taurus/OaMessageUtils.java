/*
 * Helpers for OA (work notification) and chat messages: the summary a list shows for one; the
 * text of a planned lucky-time red packet; the picture of an image message for the photo kit.
 */
package taurus;

import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OaMessageUtils {

    /**
     * The text of a planned lucky-time red packet: who sends it and when (timePlan, in ms, shown as
     * month-day hour:minute).
     */
    public static String buildTimeText(String senderName, long timePlan) {
        String time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(timePlan));
        return AppContext2.getApplication().getString(R.string.dt_redenvelop_luckytime_plan_text, senderName, time);
    }

    /**
     * The OA tip followed by the card's title (else its text); the tip alone when the message has
     * neither.
     */
    public static String getOAMessageTextContent(String tip, Message message) {
        String text = MessageUtils.getLastMessageText(message);
        return text == null ? tip : tip + text;
    }

    /**
     * The picture of an image message as the photo kit shows it: the message id, the image url
     * (also its origin), name, size in bytes and the message's extension. Other messages give an
     * object with only the id and extension.
     */
    public static PhotoObject getPhotoObject(Message message) {
        PhotoObject photo = new PhotoObject();
        if (message == null) {
            return photo;
        }
        photo.id = message.messageId();
        photo.extension = message.extension();
        if (message.messageContent() instanceof MessageContent.ImageContent) {
            MessageContent.ImageContent image = (MessageContent.ImageContent) message.messageContent();
            photo.url = image.url();
            photo.originUrl = image.url();
            photo.name = image.filename();
            photo.picSize = image.size();
        }
        return photo;
    }
}
