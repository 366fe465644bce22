/*
 * Sends a user status change built from the given parameters and reports the result model through
 * the callback.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziUserStatusChangeResultModel;

public interface UserStatusUpdater {
    void updateUserStatus(ParamSet params, Callback3<MoziUserStatusChangeResultModel> callback);
}
