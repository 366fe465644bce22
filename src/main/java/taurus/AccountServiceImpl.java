/*
 * Turns each account-service call into a NetworkRequest with a fixed RPC path and hands it to the
 * NetworkClient looked up from ServiceLocator, which passes the parsed reply to the caller's
 * callback. Most methods add the device ID from DeviceInfo, and password fields go through
 * hashPassword before they are sent. No state is kept between calls. Every method looks up the
 * client again, so a NetworkClient must be registered before any method runs. Methods that return
 * Cancelable hand back the value from sendAsync unchanged.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.account.AccountService;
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
import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Has no fields, so instances are interchangeable and no call here depends on an earlier one
 * having run.
 */
public class AccountServiceImpl implements AccountService {
    /**
     * Builds on the caller's request through Builder(request) and adds the client, namespace,
     * device and bundle parameters. bundle_id is the app's package name, read from AppContext at
     * call time. The result type is Void and the raw-typed callback goes straight to sendAsync.
     */
    @Override
    public Cancelable getAccessToken(NetworkRequest request,
                        final ResultCallback callback) {
        String bundleId = AppContext.getContext().getPackageName();
        NetworkRequest loginRequest = new NetworkRequest.Builder(request)
                .setPath("/rpc/oauth2/access_token.json")
                .addParam("client_id", "your-client-id")
                .addParam("namespace", "local")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("device_type", "android")
                .addParam("bundle_id", bundleId)
                .build();
        NetworkClient client = ServiceLocator.getService(NetworkClient.class);
        return client.sendAsync(loginRequest, Void.class, callback);
    }

    /**
     * Pairs setResultType("List") with String.class as the element type, which matches the
     * callback's List<String>. info must be non-null, because its fields are read directly and a
     * null info throws NullPointerException before anything is sent.
     */
    @Override
    public Cancelable listWaysToRetrievePassword(AccountInfo info, ResultCallback<List<String>> resultCallback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/rpc/account/listWaysToRetrievePassword")
                .addParam("namespace",info.namespace)
                .addParam("account",info.account)
                .addParam("name",info.name)
                .addParam("deviceId", DeviceInfo.getInstance().getDeviceId())
                .setResultType("List")
                .build();
        return ServiceLocator.getService(NetworkClient.class).sendAsync(request, String.class, resultCallback);
    }

    /**
     * Builds the same request as listWaysToRetrievePassword, but sends a fieldName/fieldValue pair
     * from infoV2 in place of name. It also uses the List result type with String elements.
     */
    @Override
    public Cancelable listWaysToRetrievePasswordV2(AccountInfoV2 infoV2, ResultCallback<List<String>> resultCallback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/rpc/account/listWaysToRetrievePasswordV2")
                .addParam("namespace",infoV2.namespace)
                .addParam("account",infoV2.account)
                .addParam("fieldName",infoV2.fieldName)
                .addParam("fieldValue",infoV2.fieldValue)
                .addParam("deviceId", DeviceInfo.getInstance().getDeviceId())
                .setResultType("List")
                .build();
        return ServiceLocator.getService(NetworkClient.class).sendAsync(request, String.class, resultCallback);
    }

    /**
     * Uses the same List result-type pattern, with Admin.class as the element type so the callback
     * receives List<Admin>. Like the retrieval methods, it identifies the account by namespace,
     * name and account, plus the device ID.
     */
    @Override
    public Cancelable getAccountAdmins(AccountInfo info, ResultCallback<List<Admin>> resultCallback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/rpc/account/getAccountAdmins")
                .addParam("namespace",info.namespace)
                .addParam("name",info.name)
                .addParam("account",info.account)
                .addParam("deviceId", DeviceInfo.getInstance().getDeviceId())
                .setResultType("List")
                .build();
        return ServiceLocator.getService(NetworkClient.class).sendAsync(request, Admin.class, resultCallback);
    }

    /**
     * Picks both the path and the parameter set from whether e() equals "CHANGE_MOBILE".
     * TextUtils.equals accepts null, so a null e() takes the account branch. For example, e() =
     * "CHANGE_MOBILE" posts area_code from g(), flow_ticket from d() and phone from c() to the
     * oauth2 endpoint, with no device ID. Any other value posts namespace from h(), phoneCodeType
     * (the e() value itself), name from b(), account from a() and deviceId to sendPhoneCode.
     */
    @Override
    public Cancelable sendSmsCode(SmsVerify smsVerify, ResultCallback<BooleanResponse> resultCallback) {
        String url;
        if(TextUtils.equals(smsVerify.e(), "CHANGE_MOBILE")) {
            url = "/rpc/oauth2/send_change_phone_sms_code.json";
        } else {
            url = "/rpc/account/sendPhoneCode";
        }
        NetworkClient client = ServiceLocator.getService(NetworkClient.class);
        NetworkRequest request;
        // This repeats the test used to choose the path above. Both checks must change together,
        // or the path and the parameters will disagree.
        if(TextUtils.equals(smsVerify.e(), "CHANGE_MOBILE")) {
            request = new NetworkRequest.Builder()
                    .setPath(url)
                    .addParam("area_code", smsVerify.g())
                    .addParam("flow_ticket", smsVerify.d())
                    .addParam("phone", smsVerify.c())
                    .build();

        } else {
            request = new NetworkRequest.Builder()
                    .setPath(url)
                    .addParam("namespace", smsVerify.h())
                    .addParam("phoneCodeType", smsVerify.e())
                    .addParam("name", smsVerify.b())
                    .addParam("account", smsVerify.a())
                    .addParam("deviceId", DeviceInfo.getInstance().getDeviceId())
                    .build();
        }
        // The reply is parsed as BooleanResponse, whereas sendPhoneCode reaches the same account
        // endpoint but expects a bare Boolean.
        return client.sendAsync(request, BooleanResponse.class, resultCallback);
    }

    /**
     * 发送手机验证码
     *
     * @param type     类型 CHANGE_MOBILE-修改手机号,其他-按账号发送验证码
     * @param input 账号信息
     * @param resultCallback   成功失败回调
     */
    @Override
    public Cancelable sendPhoneCode(String type, AccountInfo input,
                        final ResultCallback<Boolean> resultCallback) {
        // In the CHANGE_MOBILE case the path has no .json suffix, unlike the oauth2 path
        // sendSmsCode uses for the same type.
        String path;
        if(TextUtils.equals(type, "CHANGE_MOBILE")) {
            path = "/rpc/oauth2/send_change_phone_sms_code";

        } else {
            path = "/rpc/account/sendPhoneCode";
        }
        NetworkClient client = ServiceLocator.getService(NetworkClient.class);
        NetworkRequest request;
        // The CHANGE_MOBILE branch sends input.areaCode and input.mobile, so those fields must be
        // filled. The other branch needs namespace, name and account instead. Both branches send
        // type as phoneCodeType, along with the device ID.
        if(TextUtils.equals(type, "CHANGE_MOBILE")) {
            request = new NetworkRequest.Builder()
                    .setPath(path)
                    .addParam("areaCode", input.areaCode)
                    .addParam("phoneCodeType", type)
                    .addParam("mobile", input.mobile)
                    .addParam("deviceId", DeviceInfo.getInstance().getDeviceId())
                    .build();

        } else {
            request = new NetworkRequest.Builder()
                    .setPath(path)
                    .addParam("namespace", input.namespace)
                    .addParam("phoneCodeType", type)
                    .addParam("name", input.name)
                    .addParam("account", input.account)
                    .addParam("deviceId", DeviceInfo.getInstance().getDeviceId())
                    .build();
        }

        // The result is parsed as Boolean and delivered to the caller's Boolean callback with no
        // wrapping.
        return client.sendAsync(request, Boolean.class, resultCallback);
    }

    /**
     * Looks up the account by namespace, name and account, plus the device ID. The reply is parsed
     * into the same AccountInfo model that carried the query.
     */
    @Override
    public Cancelable getAccountSensitiveData(AccountInfo info,
                        final ResultCallback<AccountInfo> resultCallback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/rpc/account/getAccountSensitiveDataByAccount")
                .addParam("namespace", info.namespace)
                .addParam("name", info.name)
                .addParam("account", info.account)
                .addParam("deviceId", DeviceInfo.getInstance().getDeviceId())
                .build();
        return ServiceLocator.getService(NetworkClient.class).sendAsync(request, AccountInfo.class, resultCallback);
    }

    /**
     * Puts the shared parameters on the builder first, then the switch on getType() sets the path
     * and adds the extras for that mode. Old passwords are hashed and tagged with
     * passwordHashType, while newPassWord is sent exactly as getNewPwd() returns it. For example,
     * type "RESET_BY_SMS" posts namespace, account, newPassWord, deviceId, phoneCode and bundleId
     * to setAccountPassword. A null getType() throws NullPointerException, because Java's switch
     * on a String rejects null.
     */
    @Override
    public Cancelable changePassword(ChangePassword input, final ResultCallback<Boolean> resultCallback) {
        // The package name is read for every type, but only the CHANGE_BY_OLD_PASSWORD and
        // RESET_BY_SMS branches add it as bundleId.
        String bundleId = AppContext.getContext().getPackageName();
        NetworkClient client = ServiceLocator.getService(NetworkClient.class);
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder()
                .addParam("namespace",input.getNamespace())
                .addParam("account",input.getAccount())
                .addParam("newPassWord",input.getNewPwd())
                .addParam("deviceId", DeviceInfo.getInstance().getDeviceId());

        switch (input.getType()){
            case "CHANGE_BY_OLD_PASSWORD":
                requestBuilder.setPath("/rpc/account/changeAccountPassword")
                        .addParam("oldPassWord",hashPassword(input.getOldPwd()))
                        .addParam("passwordHashType", "SM3")
                        .addParam("bundleId", bundleId);
                break;
            case "RESET_BY_SMS":
                requestBuilder.setPath("/rpc/account/setAccountPassword")
                        .addParam("phoneCode", input.getCode())
                        .addParam("newPassWord", input.getNewPwd())
                        .addParam("bundleId", bundleId);
                break;
            case "FIRST_LOGIN_CHANGE":
                requestBuilder.setPath("/rpc/account/forceChangeAccountPassword")
                        .addParam("oldPassWord",hashPassword(input.getOldPwd()))
                        .addParam("passwordHashType", "SM3")
                        .addParam("newPassWord", input.getNewPwd());
                break;
            default:
                break;
        }
        return client.sendAsync(requestBuilder.build(), Boolean.class, resultCallback);
    }

    /**
     * The server replies with a BoolResult wrapper. callback2 adapts it to the caller's Boolean
     * callback by passing isResult() on success and forwarding errors unchanged. The Cancelable
     * returned belongs to the wrapped request.
     */
    @Override
    public Cancelable verifyChangePhoneSmsCode(final ChangePhoneVerify input,
                        final ResultCallback<Boolean> callback) {
        NetworkClient client = ServiceLocator.getService(NetworkClient.class);
        // callback2 must forward onError as well as onSuccess. Otherwise the caller would never be
        // told that verification failed.
        ResultCallback<BooleanResponse> callback2 = new ResultCallback<BooleanResponse>() {

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(BooleanResponse result) {
                callback.onSuccess(result.isResult());
            }
        };
        return client.sendAsync(new NetworkRequest.Builder()
                .setPath("/rpc/oauth2/verify_change_phone_sms_code.json")
                .addParam("sms_code", input.getSmsCode())
                .addParam("flow_ticket", input.getFlowTicket())
                .build(), BooleanResponse.class, callback2);
    }

    /**
     * Returns void, so the caller gets no handle to cancel the request. The corp ID is sent under
     * the parameter name "corpid" and the reply is parsed as AuthCode.
     */
    @Override
    public void getDingtalkAuthCode(final String corpId, final ResultCallback<AuthCode> callback) {
        ServiceLocator.getService(NetworkClient.class).sendAsync(new NetworkRequest.Builder()
                .setPath("/rpc/oauth2/dingtalk_auth_code.json")
                .addParam("corpid", corpId)
                .build(), AuthCode.class, callback);
    }

    /**
     * The same endpoint as getDingtalkAuthCode, with the user's access token in place of a corp ID.
     */
    @Override
    public void requestAuthCode(final String userToken, final ResultCallback<AuthCode> callback) {
        ServiceLocator.getService(NetworkClient.class).sendAsync(new NetworkRequest.Builder()
                .setPath("/rpc/oauth2/dingtalk_auth_code.json")
                .addParam("access_token", userToken)
                .build(), AuthCode.class, callback);
    }

    @Override
    public Account getAccount() {
        return null;
    }

    /**
     * Asks getSystemConfig for the one config named DEFAULT_SYSTEM_AVATARS and parses it as
     * SystemAvatarConfig. The Cancelable from sendAsync is discarded.
     */
    @Override
    public void getSystemAvatarConfig(final ResultCallback<SystemAvatarConfig> callback) {
        ServiceLocator.getService(NetworkClient.class).sendAsync(new NetworkRequest.Builder()
                .setPath("/rpc/account/getSystemConfig")
                .addParam("configName","DEFAULT_SYSTEM_AVATARS")
                .build(), SystemAvatarConfig.class, callback);
    }

    /**
     * Hashes pwd through hashPassword and fixes hash_type to "SM3" and scene_type to "2".
     * checkPassword posts to the same endpoint but lets the caller choose both values.
     */
    @Override
    public void verifyScenePassword(String pwd, ResultCallback<VerifyPwdResponse> resultCallback) {
        ServiceLocator.getService(NetworkClient.class).sendAsync(new NetworkRequest.Builder()
                .setPath("/rpc/oauth2/verify_scene_password.json")
                .addParam("password", hashPassword(pwd))
                .addParam("hash_type", "SM3")
                .addParam("scene_type", "2")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .build(), VerifyPwdResponse.class, resultCallback);
    }

    /**
     * The password always goes through hashPassword, while hash_type is taken from
     * getEncryptType() unchanged. scene_type is the getSence() value converted to a string.
     */
    @Override
    public void checkPassword(CheckPassword checkPassword, ResultCallback<VerifyPwdResponse> resultCallback) {
        ServiceLocator.getService(NetworkClient.class).sendAsync(new NetworkRequest.Builder()
                .setPath("/rpc/oauth2/verify_scene_password.json")
                .addParam("password", hashPassword(checkPassword.getPassword()))
                .addParam("hash_type", checkPassword.getEncryptType())
                .addParam("scene_type", String.valueOf(checkPassword.getSence()))
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .build(), VerifyPwdResponse.class, resultCallback);
    }

    /**
     * Sends only device_id and parses the reply as LoginResponse. Saving the returned tokens, for
     * example through AccountUtil.saveTokens, is left to the caller.
     */
    @Override
    public void getDingtalkToken(final ResultCallback<LoginResponse> callback) {
        ServiceLocator.getService(NetworkClient.class).sendAsync(new NetworkRequest.Builder()
                .setPath("/rpc/oauth2/dingtalk_token.json")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .build(), LoginResponse.class, callback);
    }

    /**
     * The single place where passwords are hashed before sending. The "SM3" labels in
     * changePassword and verifyScenePassword are hard-coded separately and do not follow a change
     * made here.
     */
    private String hashPassword(String input) {
        return PasswordHasher.hash(input);
    }

    /**
     * tenantId is converted with String.valueOf, so a null Long is sent as the text "null". This
     * call names its device parameter device_id, not the deviceId used by the other account
     * endpoints.
     */
    @Override
    public Cancelable isSmsGatewayOpen(Long tenantId, ResultCallback<Boolean> resultCallback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/rpc/account/isSmsGateWayOpen")
                .addParam("tenantId", String.valueOf(tenantId))
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .build();
        return ServiceLocator.getService(NetworkClient.class).sendAsync(request, Boolean.class, resultCallback);
    }

    /**
     * getQrcodeInfo, confirmQrLogin and cancelQrLogin all send the scanned code unchanged as
     * qrlogin_code. This one parses the reply as QrcodeInfoResponse.
     */
    @Override
    public Cancelable getQrcodeInfo(String qrCode, ResultCallback<QrcodeInfoResponse> resultCallback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/rpc/oauth2/qrlogin/get_qrcode_info.json")
                .addParam("qrlogin_code", qrCode)
                .build();
        return ServiceLocator.getService(NetworkClient.class).sendAsync(request, QrcodeInfoResponse.class, resultCallback);
    }

    /**
     * confirmQrLogin and cancelQrLogin mirror each other for the same code and both parse a
     * BooleanResponse.
     */
    @Override
    public Cancelable confirmQrLogin(String qrCode, ResultCallback<BooleanResponse> resultCallback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/rpc/oauth2/qrlogin/confirm_qrlogin.json")
                .addParam("qrlogin_code", qrCode)
                .build();
        return ServiceLocator.getService(NetworkClient.class).sendAsync(request, BooleanResponse.class, resultCallback);
    }

    @Override
    public Cancelable cancelQrLogin(String qrCode, ResultCallback<BooleanResponse> resultCallback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/rpc/oauth2/qrlogin/cancel_qrlogin.json")
                .addParam("qrlogin_code", qrCode)
                .build();
        return ServiceLocator.getService(NetworkClient.class).sendAsync(request, BooleanResponse.class, resultCallback);
    }

    /**
     * The PC and tablet status and kickoff calls take no parameters of their own; only the path
     * differs between them.
     */
    @Override
    public Cancelable getPcLoginStatus(ResultCallback<LoginStatus> resultCallback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/rpc/oauth2/status/get_pc_login_status.json")
                .build();
        return ServiceLocator.getService(NetworkClient.class).sendAsync(request, LoginStatus.class, resultCallback);
    }

    /**
     * Parsed as BooleanResponse, unlike the status query, which yields LoginStatus.
     */
    @Override
    public Cancelable kickoffPcLogin(ResultCallback<BooleanResponse> resultCallback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/rpc/oauth2/status/kickoff_pc_login_status.json")
                .build();
        return ServiceLocator.getService(NetworkClient.class).sendAsync(request, BooleanResponse.class, resultCallback);
    }

    @Override
    public Cancelable getTabletLoginStatus(ResultCallback<LoginStatus> resultCallback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/rpc/oauth2/status/get_tablet_login_status.json")
                .build();
        return ServiceLocator.getService(NetworkClient.class).sendAsync(request, LoginStatus.class, resultCallback);
    }

    @Override
    public Cancelable kickoffTabletLogin(ResultCallback<BooleanResponse> resultCallback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/rpc/oauth2/status/kickoff_tablet_login_status.json")
                .build();
        return ServiceLocator.getService(NetworkClient.class).sendAsync(request, BooleanResponse.class, resultCallback);
    }

    /**
     * The reply is parsed into fastjson's generic JSON type rather than a model class, so the
     * caller reads fields by name.
     */
    @Override
    public Cancelable getPasswordResetPageConfig(ResultCallback<JSON> resultCallback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/rpc/account/getPasswordResetPageConfig")
                .addParam("device_type", "android")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .build();
        return ServiceLocator.getService(NetworkClient.class).sendAsync(request, JSON.class, resultCallback);
    }
}
