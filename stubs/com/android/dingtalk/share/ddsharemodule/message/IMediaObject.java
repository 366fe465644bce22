/*
 * Stand-in for the DingTalk open share SDK (an outside SDK): the content a media message carries.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public interface IMediaObject {
}
