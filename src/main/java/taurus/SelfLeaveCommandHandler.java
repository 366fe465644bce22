/*
 * Reacts to a SelfLeave command by giving the session a fixed retry count, after the same null
 * checks as the other handlers.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfCommand;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class SelfLeaveCommandHandler extends ConfCommandHandler {

    public SelfLeaveCommandHandler() {
        super(ConfCommand.CommandType.SelfLeave);
    }

    /**
     * 收到主持人/管理员移出会议信令指令，将被主动退出
     */
    @Override
    public void handle(IConfSession result, ConfCommand command) {
        if (result == null || result.getConfInfo() == null || command == null) {
            return;
        }

        // Repeats the registration filter, so a direct call with any other type does nothing.
        if (command.getCommandType() == ConfCommand.CommandType.SelfLeave) {
            result.setRetryCount(10005);
        }
    }

}
