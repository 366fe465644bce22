/*
 * Starts the documents activator in the main process. In lightweight mode it also looks up the
 * watermark AppInitializer through the router and initializes it with the application context.
 */
package taurus;

public class CloudSpaceLaunchTask extends AlphaTask {
    private static final String LAUNCH_TASK_NAME = "CloudSpaceLaunchTask";

    public CloudSpaceLaunchTask() {
        super(LAUNCH_TASK_NAME);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        CDocumentsInterfaceManager.INSTANCE.startCDocumentsActivator();

        if (isLightweightMode) {
            // The router may return null when nothing is registered under this path; the null
            // check then skips watermark setup.
            final AppInitializer provider = (AppInitializer) Router.getInstance().build("/docOfficeDoc/Watermark/Provider").navigation();
            if (provider != null) {
                provider.initialize(AppGlobals.getContext());
            }
        }

    }

}
