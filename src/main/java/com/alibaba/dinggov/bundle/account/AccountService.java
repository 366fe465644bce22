/*
 * The account module's server calls: sign-in token, password retrieval and change, SMS codes,
 * phone change, account data and admins, partner auth code and token, password re-check, QR login
 * and the logins on other devices (PC, tablet) with their kick-off. AccountServiceImpl sends each
 * one as an RPC through the NetworkClient.
 */
package com.alibaba.dinggov.bundle.account;

import com.alibaba.dinggov.bundle.account.model.Account;
import com.alibaba.dinggov.bundle.account.model.AccountInfo;
import com.alibaba.dinggov.bundle.account.model.AccountInfoV2;
import com.alibaba.dinggov.bundle.account.model.Admin;
import com.alibaba.dinggov.bundle.account.model.AuthCode;
import com.alibaba.dinggov.bundle.account.model.BooleanResponse;
import com.alibaba.dinggov.bundle.account.model.ChangePassword;
import com.alibaba.dinggov.bundle.account.model.CheckPassword;
import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.bundle.account.model.LoginStatus;
import com.alibaba.dinggov.bundle.account.model.QrcodeInfoResponse;
import com.alibaba.dinggov.bundle.account.model.SmsVerify;
import com.alibaba.dinggov.bundle.account.model.SystemAvatarConfig;
import com.alibaba.dinggov.bundle.account.model.VerifyPwdResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;

import java.util.List;

import taurus.Cancelable;
import taurus.ChangePhoneVerify;
import taurus.ResultCallback;

public interface AccountService {

    Cancelable getAccessToken(NetworkRequest request, ResultCallback callback);

    Cancelable listWaysToRetrievePassword(AccountInfo info, ResultCallback<List<String>> resultCallback);

    Cancelable listWaysToRetrievePasswordV2(AccountInfoV2 infoV2, ResultCallback<List<String>> resultCallback);

    Cancelable getAccountAdmins(AccountInfo info, ResultCallback<List<Admin>> resultCallback);

    Cancelable sendSmsCode(SmsVerify smsVerify, ResultCallback<BooleanResponse> resultCallback);

    Cancelable sendPhoneCode(String type, AccountInfo input, ResultCallback<Boolean> resultCallback);

    Cancelable getAccountSensitiveData(AccountInfo info, ResultCallback<AccountInfo> resultCallback);

    Cancelable changePassword(ChangePassword input, ResultCallback<Boolean> resultCallback);

    Cancelable verifyChangePhoneSmsCode(ChangePhoneVerify input, ResultCallback<Boolean> callback);

    void getDingtalkAuthCode(String corpId, ResultCallback<AuthCode> callback);

    /** The same auth code, asked for with the signed-in user's access token (JS API getAuthCode). */
    void requestAuthCode(String userToken, ResultCallback<AuthCode> callback);

    Account getAccount();

    void getSystemAvatarConfig(ResultCallback<SystemAvatarConfig> callback);

    void verifyScenePassword(String pwd, ResultCallback<VerifyPwdResponse> resultCallback);

    void checkPassword(CheckPassword checkPassword, ResultCallback<VerifyPwdResponse> resultCallback);

    void getDingtalkToken(ResultCallback<LoginResponse> callback);

    Cancelable isSmsGatewayOpen(Long tenantId, ResultCallback<Boolean> resultCallback);

    Cancelable getQrcodeInfo(String qrCode, ResultCallback<QrcodeInfoResponse> resultCallback);

    Cancelable confirmQrLogin(String qrCode, ResultCallback<BooleanResponse> resultCallback);

    Cancelable cancelQrLogin(String qrCode, ResultCallback<BooleanResponse> resultCallback);

    Cancelable getPcLoginStatus(ResultCallback<LoginStatus> resultCallback);

    Cancelable kickoffPcLogin(ResultCallback<BooleanResponse> resultCallback);

    Cancelable getTabletLoginStatus(ResultCallback<LoginStatus> resultCallback);

    Cancelable kickoffTabletLogin(ResultCallback<BooleanResponse> resultCallback);

    Cancelable getPasswordResetPageConfig(ResultCallback<JSON> resultCallback);
}
