/*
 * Exposes a view's IConfRender and the SubscribedStream node it holds.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfRender;

public interface PageView {

    IConfRender getRender();
    SubscribedStream getNode();
}
