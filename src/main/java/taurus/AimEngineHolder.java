/*
 * The AIM engine as the IM code reaches it: the IM manager of the signed-in account (its account id
 * and the auth session's domain), or of no account before sign-in, whose services the engine hands
 * out (RPC, messages, conversations).
 */
package taurus;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.wukong.auth.AuthService;

public final class AimEngineHolder {

    private AimEngineHolder() {
    }

    public static AIMManager getEngine() {
        UserInfo user = LoginManager.getInstance().getUserInfo();
        String uid = user == null || user.accountId == null ? "" : user.accountId;
        return AIMEngine.GetAIMEngine().GetIMManager(new AIMUserId(uid, AuthService.getInstance().getDomain()));
    }
}
