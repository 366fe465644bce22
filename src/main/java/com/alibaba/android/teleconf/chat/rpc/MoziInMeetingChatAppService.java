/*
 * RPC interface registered under the alias MoziInMeetingChatAppI. getInMeetingChat sends the
 * request model, and the result model is delivered to the callback.
 */
package com.alibaba.android.teleconf.chat.rpc;

import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback13;

@Alias("MoziInMeetingChatAppI")
@AppName("DD")
public interface MoziInMeetingChatAppService extends IdlService {

	void getInMeetingChat(MoziGetInMeetingChatModel moziGetInMeetingChatModel,
                          final ResultCallback13<MoziGetInMeetingChatResultModel> callback);
}
