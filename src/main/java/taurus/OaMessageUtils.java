/*
 * Text helpers for OA (work notification) messages: the summary a list shows for one.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public class OaMessageUtils {

    /**
     * The OA tip followed by the card's title (else its text); the tip alone when the message has
     * neither.
     */
    public static String getOAMessageTextContent(String tip, Message message) {
        String text = MessageUtils.getLastMessageText(message);
        return text == null ? tip : tip + text;
    }
}
