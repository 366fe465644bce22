/*
 * Binds a ChannelHost, the caller's ActionCallback and a second ArgsCallback, and forwards all
 * three with the received arguments to ChannelHost.handleActionResult, so one reply can reach both
 * the action callback and the delegate.
 */
package taurus;

import owt.base.ActionCallback;

final class ActionArgsCallback implements ArgsCallback {
    private final ChannelHost owner;
    private final ActionCallback callback;
    private final ArgsCallback delegate;

    private ActionArgsCallback(ChannelHost owner, ActionCallback callback, ArgsCallback delegate) {
        this.owner = owner;
        this.callback = callback;
        this.delegate = delegate;
    }

    public static ArgsCallback create(ChannelHost owner, ActionCallback callback, ArgsCallback delegate) {
        return new ActionArgsCallback(owner, callback, delegate);
    }

    @Override
    public void call(Object[] args) {
        ChannelHost.handleActionResult(this.owner, this.callback, this.delegate, args);
    }
}
