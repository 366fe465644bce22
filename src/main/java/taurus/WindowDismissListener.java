/*
 * Callback receiving the dismissed BaseWindow together with its associated WindowModel.
 */
package taurus;

import com.alibaba.taurus.im.base.idl.WindowModel;

public interface WindowDismissListener {
    void onDismiss(BaseWindow window, WindowModel windowModel);
}
