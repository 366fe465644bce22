/*
 * The remote calls of the education group service over the long link: the floating button that
 * a group shows, answered through the callback.
 */
package com.alibaba.android.dingtalkim.plugin.impl.education.idl;

import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback13;

@AppName("DD")
public interface LwpGroupIService extends IdlService {

    void queryFloatingBtn(ToolBarRequest request, ResultCallback13<FloatingBtnVO> callback);
}
