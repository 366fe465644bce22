/*
 * Base for conference command handlers: each one declares the command types it accepts, which the
 * dispatcher uses for routing, and implements handle.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfCommand;
import com.alibaba.android.mozisdk.conf.IConfSession;

public abstract class ConfCommandHandler {

    /**
     * Stored as passed; an empty array makes the dispatcher skip registration entirely.
     */
    private ConfCommand.CommandType[] commandTypes;

    public ConfCommandHandler(ConfCommand.CommandType... commandTypes) {
        this.commandTypes = commandTypes;
    }

    public ConfCommand.CommandType[] getCommandTypes() {
        return commandTypes;
    }

    /**
     * 信令调用扩展
     * @param command 指令内容
     */
    public abstract void handle(IConfSession session, ConfCommand command);

}
