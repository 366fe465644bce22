/*
 * Helpers of the ding detail view: the time text of a ding, its comment row (the comment count,
 * and the unread-comment count or the given visibility when none is unread), the "from" row naming
 * the chat the ding came from, clickable links in the ding text, opening an attached file in the
 * documents preview, a larger touch area for small buttons, and opening the source chat at the
 * ding's message.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.taurus.android.ding.tools.DingDocumentPreviewHelper;
import com.alibaba.taurus.ding.model.dinglist.DingListItemVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DingDetailUtils {

    private DingDetailUtils() {
    }

    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    public static void bindCommentView(ViewGroup commentContainer, DingListItemVO item, int noUnreadVisibility) {
        Context context = commentContainer.getContext();
        TextView count = commentContainer.findViewById(R.id.ding_detail_comment_count);
        count.setText(context.getString(R.string.ding_list_tab_comment) + " " + item.commentCount);
        TextView unread = commentContainer.findViewById(R.id.ding_detail_comment_unread);
        if (item.unReadCommentCount > 0) {
            unread.setText(String.valueOf(item.unReadCommentCount));
            unread.setVisibility(View.VISIBLE);
        } else {
            unread.setVisibility(noUnreadVisibility);
        }
    }

    public static void bindSourceView(Activity activity, TextView sourceView, DingListItemVO item) {
        if (sourceView == null) {
            return;
        }
        if (TextUtils.isEmpty(item.sourceId) || TextUtils.isEmpty(item.sourceName)) {
            sourceView.setVisibility(View.GONE);
            return;
        }
        sourceView.setText(String.format(activity.getString(R.string.ding_source_format),
                activity.getString(R.string.taurus_ding_source_chat), item.sourceName));
        sourceView.setVisibility(View.VISIBLE);
    }

    public static void bindTextLinks(Activity activity, TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
        }
    }

    public static void openFile(Activity activity, ImagePreviewInfo info) {
        new DingDocumentPreviewHelper(activity, info.url, info.fileName, info.fileSize, null).a();
    }

    public static void expandTouchArea(View view, int dp) {
        ActivityCleaner.expandTouchArea(view, dp);
    }

    public static void openSourceMessage(Context context, String cid, String msgId) {
        Bundle bundle = new Bundle();
        bundle.putLong("anchor_id", DingUtils2.parseLongOrZero(msgId));
        IMInterface.getInterfaceImpl().navToConversationPage(context, cid, bundle, null);
    }
}
