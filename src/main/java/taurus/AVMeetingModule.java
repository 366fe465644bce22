/*
 * A startup task, run only in the main process, that picks one of two meeting modules: it
 * initialises the AV meeting module when that is enabled, and otherwise asks an available DT
 * meeting to exit.
 */
package taurus;

import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface;
import com.alibaba.taurus.tele.api.DTMeetingModuleInterface;

public class AVMeetingModule extends AlphaTask {

    private static final String MODULE_NAME = "AVMeeting";

    public AVMeetingModule() {
        super(MODULE_NAME);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        // The AV meeting check wins. The DT meeting branch runs only when AV meeting is disabled,
        // and nothing happens when neither condition holds.
        if (MeetingModuleInterface.isEnabled()) {
            TaurusLog3.logError(MODULE_NAME, "use av meeting");
            MeetingModuleInterface.init();
        } else if (DTMeetingModuleInterface.isMeetingAvailable()) {
            TaurusLog3.logError(MODULE_NAME, "use dtmeeting");
            DTMeetingModuleInterface.getInstance().exitMeeting();
        }
    }
}
