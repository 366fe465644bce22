/*
 * Declares a callback-based floating-button lookup that takes a toolbar request and delivers a
 * FloatingBtnVOObject.
 */
package taurus;

import com.alibaba.android.dingtalkim.plugin.impl.education.idl.ToolBarRequest;
import com.alibaba.android.dingtalkim.plugin.impl.education.rpc.model.FloatingBtnVOObject;

public interface FloatingBtnQuery {

    void queryFloatingBtn2(ToolBarRequest request, DataCallback<FloatingBtnVOObject> callback);
}
