/*
 * Callback receiving the dismissed window together with its associated WindowModel.
 */
package taurus;

import com.alibaba.taurus.im.base.idl.WindowModel;

public interface WindowDismissListener<W extends BaseWindow> {
    void onDismiss(W window, WindowModel windowModel);
}
