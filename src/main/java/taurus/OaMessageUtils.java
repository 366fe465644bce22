/*
 * Text helpers for OA (work notification) messages: the summary a list shows for one; and the
 * text of a planned lucky-time red packet.
 */
package taurus;

import com.alibaba.wukong.im.Message;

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
}
