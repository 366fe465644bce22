/*
 * Startup task for processes whose name has no colon. It first flushes the log service, then
 * starts crash collection, both reached through their Companion singleton instances.
 */
package taurus;

public class MetaXInitTask extends AlphaTask {
    private static final String taskName = "MetaX";

    public MetaXInitTask() {
        super(taskName);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        LogServiceProvider.Companion.getInstance().flush();
        CrashServiceProvider.Companion.getInstance().startCrashCollection();
    }
}
