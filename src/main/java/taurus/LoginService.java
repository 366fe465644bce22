/*
 * The older contract for login calls: getting and disabling tokens, validating a token, refreshing
 * it with an int result, and the multi-factor steps of fetching ticket info, sending and checking
 * an SMS code, and getting the final token. Every call except refreshToken delivers its result to
 * a callback, and all except disableToken return a Cancelable.
 */
package taurus;

import com.alibaba.dinggov.bundle.account.model.BooleanResponse;
import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.bundle.account.model.MfaTicketInfo;
import com.alibaba.dinggov.bundle.account.model.ValidateTokenResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;

/**
 * 登录业务
 */
@Deprecated
public interface LoginService {



    /**
     * Takes a request the caller has already built, so an implementation can add its own fixed
     * path and parameters on top of it.
     */
    Cancelable getAccessToken(NetworkRequest request, ResultCallback callback);

    /**
     * 注销token
     */
    void disableToken(ResultCallback callback);

    /**
     * 通过refreshToken刷新令牌，并返回结果
     */
    int refreshToken();

    /**
     * 验证当前Token是否合法
     */
    Cancelable validateToken(NetworkRequest request, ResultCallback<ValidateTokenResponse> callback);

    /**
     * 获取多因子信息
     */
    Cancelable getMfaAuthInfo(NetworkRequest request, ResultCallback<MfaTicketInfo> callback);

    /**
     * 多因子验证码
     */
    Cancelable sendMfaSmsCode(NetworkRequest request, ResultCallback<BooleanResponse> callback);

    /**
     * 多因子校验验证码
     */
    Cancelable verifyMfaSmsCode(NetworkRequest request, ResultCallback<BooleanResponse> callback);

    /**
     * 获取多因子Token
     */
    Cancelable getMfaAccessToken(NetworkRequest request, ResultCallback<LoginResponse> callback);
}
