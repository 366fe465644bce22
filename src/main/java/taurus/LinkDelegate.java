/*
 * Called with the context, the node and the URL when a rich-text link is clicked.
 */
package taurus;

import android.content.Context;

public interface LinkDelegate<D> {

    void onClickLink(Context context, RichTextNode<D> node, String url);
}
