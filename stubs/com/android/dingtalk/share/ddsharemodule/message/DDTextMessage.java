/*
 * Stand-in for the DingTalk open share SDK (an outside SDK): text content of a media message.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public class DDTextMessage implements IMediaObject {
    public String mText;
}
