package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.VoipCallParams;
import com.alibaba.android.teleconf.operation.RequestType;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;

import java.util.List;

/**
 * Contract for starting calls. It covers a VoIP call to a user id with business number info and
 * parameters, a voice or video call to one recipient with an extra string, and a check of whether
 * a request type may be made for a list of selected users.
 */
public interface TeleCallLauncher {

    void startVoipCall(Context context, long uid, TelBizNumInfo bizNumInfo, VoipCallParams params);

    void startCall(Context context, UserIdentityObject recipient, String biz, boolean isVideo,
                   TelBizNumInfo bizNumInfo, String extra);

    boolean canRequest(Context context, RequestType requestType, List<UserIdentityObject> selectedUsers);
}
