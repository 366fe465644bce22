/*
 * Stand-in for the DingTalk open share SDK (an outside SDK): the request that sends a media message.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public final class SendMessageToDD {
    private SendMessageToDD() {
    }

    public static class Req extends BaseReq {
        public DDMediaMessage mMediaMessage;
    }
}
