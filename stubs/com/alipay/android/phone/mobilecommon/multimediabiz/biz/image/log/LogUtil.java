/*
 * Stand-in for LogUtil of the Alipay multimedia SDK (outside code that no registry serves): hands out the
 * tagged loggers of the video module.
 */
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.image.log;

import com.alipay.xmedia.common.biz.log.Logger;

public class LogUtil {
    public static Logger getVideoLog(String tag) {
        return new Logger(tag);
    }
}
