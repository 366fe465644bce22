/*
 * Turns member command pushes of push type 3 into ConfCommand objects and sends them through the
 * current session. The whole batch is dropped when the list is empty or no session exists.
 * Otherwise each item is checked, built from its command type, commander, content and timestamp,
 * and sent one at a time in list order.
 */
package com.alibaba.android.mozisdk.mozi.idl.push;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfCommand;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfMemberCommandPushModel;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.List;

import taurus.CollectionUtils4;
import taurus.ConfEngine;
import taurus.ConvertUtil2;
import taurus.ModelConverter;

public class ConfMemberCommandPushHandler extends ConfPushTypeHandler<MoziConfMemberCommandPushModel> {
	private static final String TAG = ConfMemberCommandPushHandler.class.getSimpleName();

	public ConfMemberCommandPushHandler() {
		super(3, MoziConfMemberCommandPushModel.class);
	}

	@Override
	public void onReceived(List<MoziConfMemberCommandPushModel> dataList, long time) {
		if (CollectionUtils4.isEmpty(dataList)) {
			return;
		}

		IConfSession session = ConfEngine.getInstance().getCurrentSession();
		if (session == null) {
			return;
		}

		for (MoziConfMemberCommandPushModel command : dataList) {
			if (command == null) {
				continue;
			}

			if (!TextUtils.equals(command.conferenceId, session.getLocalUserId())) {
				continue;
			}

			// A null type from fromServerType, or a missing commander, makes the item invalid. It
			// is logged with its raw command type and skipped, so it is never sent.
			ConfCommand.CommandType commandType = ConfCommand.CommandType.fromServerType(command.commandType);
			if (commandType == null || command.commanderUser == null) {
				DDLog.warn(TAG, "receive invalid push command " + command.commandType);
				continue;
			}

			ConfCommand confCommand = new ConfCommand(commandType);
			// The commander is converted with ModelConverter.toUserAgent to become the command's
			// primary agent.
			confCommand.setPrimaryAgent(ModelConverter.toUserAgent(command.commanderUser));
			confCommand.setContent(command.commandContent);
			confCommand.setTimestamp(ConvertUtil2.toLong(command.mediaStatusLastModifyTime));
			ConfEngine.getInstance().getCurrentSession().sendCommand(confCommand);
		}
	}
}
