/*
 * Stand-in for the DingTalk open share SDK (an outside SDK): a request sent to the DingTalk app.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {
}
