/*
 * Base of the request tasks that RequestDispatcher subclasses create (ArkNetworkCall, OkHttpCall):
 * holds the task's NetworkContext, runs the subclass's onPrepare hook once the subclass has set its
 * fields (init), and leaves execute, the request itself, to the subclass. Tasks run synchronously.
 */
package taurus;

public abstract class NetworkTask2 implements NetworkTask3 {

    private NetworkContext context;

    protected NetworkTask2(NetworkContext context) {
        this.context = context;
    }

    /**
     * Called by the subclass at the end of its constructor.
     */
    protected void init() {
        onPrepare();
    }

    protected abstract void onPrepare();

    @Override
    public int getMode() {
        return MODE_SYNC;
    }

    @Override
    public NetworkContext getContext() {
        return context;
    }

    @Override
    public void release() {
        context = null;
    }
}
