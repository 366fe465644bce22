/*
 * Stand-in for the DingTalk open share SDK (an outside SDK): the handle that asks the DingTalk app
 * about its support and sends share requests to it.
 */
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {
    boolean isDDAppInstalled();

    int getDDSupportAPI();

    boolean isDDSupportAPI();

    boolean isDDSupportDingAPI();

    boolean sendReq(BaseReq req);
}
