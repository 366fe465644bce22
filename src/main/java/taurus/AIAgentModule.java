/*
 * A startup task named AIAgent that starts the AI agent activator, and does so only in the main
 * process.
 */
package taurus;

import com.alibaba.taurus.ai.agent.kit.AIAgentActivator;

/**
 * 启动 AI 助理模块
 */
public class AIAgentModule extends AlphaTask {

    private static final String MODULE_NAME = "AIAgent";

    public AIAgentModule() {
        super(MODULE_NAME);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        // On Android a process name containing a colon marks a secondary process, so the agent
        // starts only in the main process.
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new AIAgentActivator().start(null);
    }
}
