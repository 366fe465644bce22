/*
 * Declares the login-related remote calls as an IdlService. Each method sends one request and
 * delivers its outcome asynchronously to a ResultCallback13 instead of returning it. Login and
 * refresh calls yield an OAuthModel, and the SMS send and kick yield Void.
 */
package com.alibaba.wukong.idl.auth.client;

import com.alibaba.wukong.idl.auth.models.AdvancedLoginModel;
import com.alibaba.wukong.idl.auth.models.LoginModel;
import com.alibaba.wukong.idl.auth.models.OAuthModel;
import com.alibaba.wukong.idl.auth.models.RefreshTokenModel;
import com.alibaba.wukong.idl.auth.models.SmsRequestModel;
import com.alibaba.wukong.idl.auth.models.TokenLoginModel;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.NoAuth;

import taurus.ResultCallback13;
import taurus.IdlService;

/**
 * 这个接口是登陆相关操作
 */
public interface OAuthIService extends IdlService {

  @AntRpcCache
  @NoAuth
  void login(LoginModel request, ResultCallback13<OAuthModel> callback);

  @AntRpcCache
  @NoAuth
  void alogin(AdvancedLoginModel request, ResultCallback13<OAuthModel> callback);

  @AntRpcCache
  @NoAuth
  void loginWithToken(TokenLoginModel request, ResultCallback13<OAuthModel> callback);

  /**
   * 刷新token
   */
  @AntRpcCache
  @NoAuth
  void refreshToken(RefreshTokenModel request, ResultCallback13<OAuthModel> callback);

  @AntRpcCache
  @NoAuth
  void sendLoginSms(SmsRequestModel request,ResultCallback13<Void> callback);

  @AntRpcCache
  @NoAuth
  void loginBySms(SmsRequestModel request, ResultCallback13<OAuthModel> callback);

  void kick(Integer cmd, String message, ResultCallback13<Void> callback);

}
