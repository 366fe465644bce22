/*
 * Host callbacks for rich-text images: click handling, the map from getAuthImageParams, and
 * default top and bottom margins.
 */
package taurus;

import android.content.Context;

import java.util.Map;

public interface ImageDelegate<D> {
    void onClickRichTextImage(Context context, RichTextNode<D> node, String cid, String url);

    Map<String, String> getAuthImageParams();

    int getRichTextImageDefaultTopMargin();

    int getRichTextImageDefaultBottomMargin();
}
