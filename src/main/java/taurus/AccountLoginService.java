/*
 * Login contract in which both login calls return their ApiResponse2 directly, one built from
 * phone, password and area code and one from a prebuilt NetworkRequest. Account status instead
 * arrives later through a ResultCallback.
 */
package taurus;

import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.account.interfaze.model.AccountStatus;

public interface AccountLoginService {
    ApiResponse2<LoginResponse> loginWithCredentials(String phone, String pwd, String areaCode);

    ApiResponse2<LoginResponse> loginWithRequest(NetworkRequest request);

    void fetchAccountStatus(AccountStatusRequest request, ResultCallback<AccountStatus> callback);

}
