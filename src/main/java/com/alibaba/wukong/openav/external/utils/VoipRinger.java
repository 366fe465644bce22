/*
 * The VoIP ringer under the package some callers import it from; it is the ringer of
 * com.alibaba.wukong.openav, with all its members.
 */
package com.alibaba.wukong.openav.external.utils;

import android.content.Context;

public class VoipRinger extends com.alibaba.wukong.openav.VoipRinger {

    public VoipRinger(Context context) {
        super(context);
    }
}
