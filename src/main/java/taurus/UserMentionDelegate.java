/*
 * Callbacks the host supplies for @-mention spans: read state, click handling, current uid, the id
 * mapping, and a switch to skip mention spans.
 */
package taurus;

import android.content.Context;

import java.util.Map;

public interface UserMentionDelegate<D> {
    boolean isRead(RichTextNode<D> node, String cid, String atOpenId);

    void onClickUser(Context context, RichTextNode<D> node, String cid, String atOpenId);

    boolean isShowReadStatus(RichTextNode<D> node, String cid, String openId);

    long getUid();

    Map<String, Long> getAtIdMapping();

    boolean isIgnoreAtSpan();
}
