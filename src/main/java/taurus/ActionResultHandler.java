/*
 * Binds a ChannelHost, an ActionCallback and a second ArgsCallback listener into one ArgsCallback,
 * so that the static ChannelHost.handleActionResult can later be reached through a plain call.
 */
package taurus;

import owt.base.ActionCallback;

final class ActionResultHandler implements ArgsCallback{

    private final ChannelHost owner;
    private final ActionCallback callback;
    private final ArgsCallback listener;

    private ActionResultHandler(ChannelHost owner, ActionCallback callback, ArgsCallback listener) {
        this.owner = owner;
        this.callback = callback;
        this.listener = listener;
    }

    public static ArgsCallback create(ChannelHost owner, ActionCallback callback, ArgsCallback listener) {
        return new ActionResultHandler(owner, callback, listener);
    }

    @Override
    public void call(Object[] args) {
        // The argument array is passed on unchanged, so its layout is whatever handleActionResult
        // expects.
        ChannelHost.handleActionResult(owner, callback, listener, args);
    }
}
