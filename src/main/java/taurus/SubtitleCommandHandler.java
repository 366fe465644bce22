/*
 * Forwards SetSubtitle commands to the session's SubtitleApi component after the shared null
 * checks.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfCommand;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class SubtitleCommandHandler extends ConfCommandHandler {

    public SubtitleCommandHandler() {
        super(ConfCommand.CommandType.SetSubtitle);
    }

    @Override
    public void handle(IConfSession result, ConfCommand command) {
        if (result == null || result.getConfInfo() == null || command == null) {
            return;
        }

        if (command.getCommandType() == ConfCommand.CommandType.SetSubtitle) {
            // Looked up on every command rather than cached, so whatever component the session
            // holds at that moment receives it.
            SubtitleApi component = result.getComponent(SubtitleApi.class);
            if (component != null) {
                component.onCommand(command);
            }
        }
    }
}
