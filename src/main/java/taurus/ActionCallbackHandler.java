/*
 * Binds a ChannelHost and an ActionCallback into one ArgsCallback, so that invoking call forwards
 * both, with the raw argument array, to the static ChannelHost.handleActionCallback.
 */
package taurus;

import owt.base.ActionCallback;

final class ActionCallbackHandler implements ArgsCallback {

    private final ChannelHost owner;
    private final ActionCallback callback;

    private ActionCallbackHandler(ChannelHost owner, ActionCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public static ArgsCallback create(ChannelHost owner, ActionCallback callback) {
        return new ActionCallbackHandler(owner, callback);
    }

    @Override
    public void call(Object[] args) {
        ChannelHost.handleActionCallback(owner, callback, args);
    }
}
