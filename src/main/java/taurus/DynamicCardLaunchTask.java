/*
 * Registers CardDataExtension with the web container service and sets up the card data center that
 * the cards' JS APIs read, only in the main process.
 */
package taurus;

public class DynamicCardLaunchTask extends AlphaTask {
    private static final String LAUNCH_TASK_NAME = "DynamicCard";

    public DynamicCardLaunchTask() {
        super(LAUNCH_TASK_NAME);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        // getService is dereferenced directly, so this assumes TaurusWebContainer is already
        // registered when the task runs.
        ServiceLocator2.getService(TaurusWebContainer.class).registerService(new CardDataExtension());
        CardDataCenter.getInstance().init2();
    }
}
