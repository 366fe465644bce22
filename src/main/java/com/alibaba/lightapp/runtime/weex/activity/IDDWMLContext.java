/*
 * A Windmill page host (DDWMLActivity, DDWMLTaskActivity) that hands the runtime's JS APIs the
 * INuvaContext they run against.
 */
package com.alibaba.lightapp.runtime.weex.activity;

import com.alibaba.lightapp.runtime.INuvaContext;

public interface IDDWMLContext {

    INuvaContext getNuvaContext();
}
