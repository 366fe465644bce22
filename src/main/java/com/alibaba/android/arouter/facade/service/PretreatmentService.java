/*
 * A provider consulted before a route is followed. onPretreatment answers true to let the
 * navigation go on, or false to stop it (for example after it opened another page itself).
 */
package com.alibaba.android.arouter.facade.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IProvider;

public interface PretreatmentService extends IProvider {
    boolean onPretreatment(Context context, Postcard postcard);
}
