/*
 * Adds a handler for clicks on a view bound to a node and a URL to the image callbacks.
 */
package taurus;

import android.view.View;

public interface ViewClickDelegate<D> extends ImageDelegate<D> {

    void onClickView(View v, RichTextNode<D> node, String cid, String url);
}
