/*
 * The IDL service of the org's paid (pro) edition: getProInfo asks the server for the pay-wall
 * state of a corp at one place of the app (locationTag) and answers a ProInfoVO through the
 * callback.
 */
package com.alibaba.android.dingtalkbase.rpc.promotion;

import com.alibaba.android.dingtalkbase.models.dos.idl.promotion.ProInfoVO;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback13;

@AppName("DD")
public interface ProOpenService extends IdlService {

    void getProInfo(String corpId, String locationTag, ResultCallback13<ProInfoVO> callback);
}
