/*
 * Shows a link message as a localized tip line and, on click, opens its URL with showmenu=false
 * appended. bindMessage stores the LinkedContent in a field that handleClick reads later, so a
 * click without a prior bind of link content only logs and returns.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class MessageLinkPreviewHolder extends BaseLinkPreviewHolder {
    private static final String TAG = "MsgLinkPreviewHolder";
    /**
     * Set only when a bind sees LinkedContent; any other content leaves the previous value, or
     * null.
     */
    private MessageContent.LinkedContent linkedContent;

    public MessageLinkPreviewHolder(Activity activity, Message message) {
        super(activity, message);
    }

    @Override
    protected void bindMessage(Message message) {
        MessageContent content = message.messageContent();
        if (content instanceof MessageContent.LinkedContent) {
            linkedContent = (MessageContent.LinkedContent)content;
            String translatedTitle = AppContextHolder.getInstance().getContext().getString(
                R.string.dt_im_trans_to_multiple_link_message_tip, linkedContent.title());
            // The text view is changed only for a non-empty formatted string; otherwise it keeps
            // its current text.
            if (!TextUtils.isEmpty(translatedTitle)) {
                textView.setText(translatedTitle);
            }
        }
    }

    @Override
    protected void handleClick(Message message) {
        if (linkedContent == null) {
            Logger4.log(TAG, "mLinkedContent == null");
            return;
        }
        String url = linkedContent.url();
        if (TextUtils.isEmpty(url)) {
            Logger4.log(TAG, "url is empty");
            return;
        }
        Tracker2.getInstance().ctrlClicked("forward_preview_click_link");
        // appendQueryParameter adds the pair even when the URL already has a showmenu parameter; a
        // URL ending in ?x=1 ends in ?x=1&showmenu=false.
        url = Uri.parse(url).buildUpon().appendQueryParameter("showmenu", "false").build().toString();
        AnnouncementNavigator.open((Context)activity, url);
    }
}
