/*
 * Stand-in for the DingTalk open share SDK (an outside SDK): webpage content of a media message.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public class DDWebpageMessage implements IMediaObject {
    public String mUrl;
}
