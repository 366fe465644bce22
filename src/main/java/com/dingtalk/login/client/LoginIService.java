/*
 * Declares two asynchronous login calls under app name DD: grantLoginUnified asks for a unified
 * login and refreshLoginUnified renews one, and both deliver a LoginUnifiedModel to the given
 * ResultCallback.
 */
package com.dingtalk.login.client;

import com.dingtalk.login.models.LoginUnifiedModel;
import com.dingtalk.login.models.RefreshLoginUnifiedRequest;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

@AppName("DD")
public interface LoginIService extends IdlService {

  public void grantLoginUnified(ResultCallback<LoginUnifiedModel> resultCallback);

  public void refreshLoginUnified(RefreshLoginUnifiedRequest request, ResultCallback<LoginUnifiedModel> resultCallback);
}
