/*
 * Creates a PageView for a SubscribedStream node under the given parent.
 */
package taurus;

import android.view.ViewGroup;

public interface PageViewFactory {
    PageView createView(ViewGroup parent, SubscribedStream node);
}
