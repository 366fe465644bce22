/*
 * Binds a ChannelHost result to its callback so that success can be reported later with one call
 * to notifySuccess.
 */
package taurus;

import owt.base.ActionCallback;

public class SuccessNotifier {

    private final ActionCallback<ChannelHost> callback;
    private final ChannelHost result;

    public SuccessNotifier(ActionCallback<ChannelHost> callback, ChannelHost result) {
        this.callback = callback;
        this.result = result;
    }

    /**
     * Calls onSuccess directly rather than through ActionCallbackUtil, so callback must not be
     * null.
     */
    public void notifySuccess() {
        callback.onSuccess(result);
    }

    public ActionCallback<ChannelHost> getCallback() {
        return callback;
    }

    public ChannelHost getResult() {
        return result;
    }
}
