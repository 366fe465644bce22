/*
 * Handles mute, muteAll, unMute and unMuteAll. For the all-member types it computes flag values
 * from the conference's current flags, with bit 1 from the command type and bit 4 from the force
 * flag, and hands them to the session's setSampleRate. For the single-member types it calls
 * MuteOnJoinUtils.setMuted with a host mic cause.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfCommand;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class MuteCommandHandler extends ConfCommandHandler {

    public MuteCommandHandler() {
        super(ConfCommand.CommandType.mute,
                ConfCommand.CommandType.muteAll,
                ConfCommand.CommandType.unMute,
                ConfCommand.CommandType.unMuteAll);
    }

    /**
     * 设置全员静音/取消全员静音
     */
    @Override
    public void handle(IConfSession result, ConfCommand command) {
        // Sessions without conference info, and null commands, are ignored.
        if (result == null || result.getConfInfo() == null || command == null) {
            return;
        }

        if (command.getCommandType() == ConfCommand.CommandType.muteAll
                || command.getCommandType() == ConfCommand.CommandType.unMuteAll) {
            int flag = result.getConfInfo().getFlags();

            // muteAll sets bit 1 and takes bit 4 from MuteCommands.isForce; unMuteAll clears both
            // whatever the content says.
            if (command.getCommandType() == ConfCommand.CommandType.muteAll) {
                result.setSampleRate(BitFlagUtil.withBit4(BitFlagUtil.withBit1(flag, true), MuteCommands.isForce(command)));
            } else {
                result.setSampleRate(BitFlagUtil.withBit4(BitFlagUtil.withBit1(flag, false), false));
            }
        } else if (command.getCommandType() == ConfCommand.CommandType.mute) {
            // Both single-member branches attribute the change to Mic_Host through
            // MemberStateInfo.
            MuteOnJoinUtils.setMuted(result, false, new MemberStateInfo(ConfMember.StateCause.Mic_Host));
        } else if (command.getCommandType() == ConfCommand.CommandType.unMute) {
            MuteOnJoinUtils.setMuted(result, true, new MemberStateInfo(ConfMember.StateCause.Mic_Host));
        }
    }

}
