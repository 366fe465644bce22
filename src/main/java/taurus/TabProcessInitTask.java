/*
 * Startup task for processes whose name has no colon. It registers eleven navigator processor
 * factories, all under the NavigatorProcessorFactory key, with the ImChatService found through
 * ServiceLocator2. The calls run in a fixed order from the IM factory to the AI agent factory.
 */
package taurus;

public class TabProcessInitTask extends AlphaTask {

    private static final String taskName = "TabProcess";

    public TabProcessInitTask() {
        super(taskName, true, 0);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {

        // The lookup result is used without a null check, so if no ImChatService is registered the
        // first register call throws NullPointerException and no factory is registered.
        ImChatService imChatService = ServiceLocator2.getService(ImChatService.class);
        imChatService.register(NavigatorProcessorFactory.class, new ImNavigatorProcessorFactory());
        imChatService.register(NavigatorProcessorFactory.class, new MineProcessorFactory());
        imChatService.register(NavigatorProcessorFactory.class, new ScheduleProcessorFactory());
        imChatService.register(NavigatorProcessorFactory.class, new WorkProcessorFactory());
        imChatService.register(NavigatorProcessorFactory.class, new DingNavigatorProcessorFactory());
        imChatService.register(NavigatorProcessorFactory.class, new ContactNavigatorProcessorFactory());
        imChatService.register(NavigatorProcessorFactory.class, new MiniAppProcessorFactory());
        imChatService.register(NavigatorProcessorFactory.class, new H5NavigatorProcessorFactory());
        imChatService.register(NavigatorProcessorFactory.class, new VpnH5NavigatorProcessorFactory());
        imChatService.register(NavigatorProcessorFactory.class, new MeetingNavigatorProcessorFactory());
        imChatService.register(NavigatorProcessorFactory.class, new AiAgentNavigatorProcessorFactory());
    }
}
