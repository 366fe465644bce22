/*
 * Stand-in for the DingTalk open share SDK (an outside SDK): the sign-in (auth) request.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        /** The lowest DingTalk API level that takes this request. */
        public int supportVersion = 1;
        public String scope;
        public String state;
    }
}
