/*
 * Stand-in for the wealth card container's template RPC event (com.belrovia): the request params,
 * filled with the card and container ids, and the template callback that gets the answer.
 */
package com.belrovia.wealth.home.cardcontainer.core.template.bntemplate;

import com.alipay.android.app.template.ITemplateClickCallback;

public class AsyncRpcEventModel extends BaseEventModel {
    public transient ITemplateClickCallback callback;
    public Params params;

    public static class Params {
        public String cardId;
        public String cardContainerId;
    }
}
