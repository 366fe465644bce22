/*
 * Handles Focus-type conference commands. It parses the target user agent from the command, finds
 * the session member whose session id equals the target's participantId, and applies that member
 * as the focus. applyFocus moves the FocusController to the best node for the member and, unless
 * the REFACTOR_DISPLAY_MODE gray key is on, switches the display mode to Gallery. When no member
 * matches, or the target can't be parsed, null is passed on.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.moziapp.extra.DisplayModeManager;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfCommand;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.UserAgent;

/**
 * 处理重点用户变更的命令
 *
 */
public class FocusCommandHandler extends ConfCommandHandler {

    public FocusCommandHandler() {
        super(ConfCommand.CommandType.Focus);
    }

    @Override
    public void handle(IConfSession session, ConfCommand command) {
        if (session == null || command == null) {
            return;
        }

        UserAgent target = FocusCommands.parseTarget(command);
        // A null target skips the lookup entirely.
        ConfMember member = target == null ? null : session.findMember(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember confMember) {
                if (confMember == null) {
                    return false;
                }

                // TextUtils.equals treats two nulls as equal, so a member with no session id
                // matches a target whose participantId is null.
                if (!TextUtils.equals(confMember.getSessionId(), target.participantId)) {
                    return false;
                }

                return true;
            }
        });
        applyFocus(session, member);
    }

    protected void applyFocus(IConfSession session, ConfMember member) {
        if (session == null) {
            return;
        }

        FocusController focusController = FocusController.forSession(session);
        if (focusController != null) {
            // setFocusPage also takes the focus member from the chosen stream, so the member focus
            // follows the page.
            focusController.setFocusPage(MemberNodes.findBest(session, member, new MemberNodes.DefaultNodeScorer()));
        }

        // refactor display mode
        SessionConfig sessionConfig = session.getSessionConfig();
        // While this gray key is off, every applied focus also forces Gallery mode.
        if (!sessionConfig.getProperty(SessionConfig.GrayKey.REFACTOR_DISPLAY_MODE)) {
            DisplayModeManager displayModeManager = DisplayModeManager.getInstance(session);
            if (displayModeManager != null) {
                displayModeManager.setDisplayMode(DisplayModeManager.DisplayMode.Gallery);
            }
        }
    }
}
