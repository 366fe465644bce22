/*
 * Exposes two asynchronous login actions to light apps. Each reads corpId and biz_type (and userId
 * for directLogin) from the request args, fills a LoginParam tagged with its own invoke_scene, and
 * hands it to the UICLogin singleton's onMultiLogin. The method's own return value is either an
 * immediate error for bad input or a further-response marker. The real result arrives later
 * through callback with the request's callbackId, from whichever MultiLoginCallback method the
 * login layer calls. doLogin accepts either a user list or a direct session, while directLogin
 * reports a user list as invalid args.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.text.TextUtils;

import com.ali.user.enterprise.base.data.LoginParam;
import com.ali.user.enterprise.base.data.UserList;
import com.ali.user.enterprise.base.session.ISession;
import com.ali.user.enterprise.login.MultiLoginCallback;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.login.uic.UICLogin;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.JsonUtils3;

public class UIC extends Plugin {
    @PluginAction(async = true)
    public ActionResponse doLogin(final ActionRequest req) {
        try {
            // getString throws JSONException when the key is missing, so absent corpId or biz_type
            // lands in the catch below and yields code 2 before the emptiness check is reached.
            String corpId = req.args.getString("corpId");
            String biz_type = req.args.getString("biz_type");
            LoginParam param = new LoginParam();
            param.corpId = corpId;
            param.biz_type = biz_type;
            param.invoke_scene = "ding_doLogin";
            // Checked before any login call, so an empty corpId returns synchronously with code 2
            // and no later callback fires for this request.
            if (TextUtils.isEmpty(corpId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
            }
            UICLogin.getInstance().onMultiLogin(param, new MultiLoginCallback() {
                @Override
                public void onMultiList(List<UserList> userList) {
                    // Several accounts matched: the list is serialized under data.userList and
                    // marked with resultType "list" so the page can tell it apart from a direct
                    // login.
                    JSONObject resultType = new JSONObject();
                    try {
                        JSONObject userListData = new JSONObject();
                        userListData.put("userList", JsonUtils3.toJson(userList));
                        resultType.put("data", userListData);
                        resultType.put("resultType", "list");
                        resultType.put("message", "SUCCESS");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback(new ActionResponse(ActionResponse.Status.OK, resultType), req.callbackId);
                }

                @Override
                public void onSuccess(ISession session) {
                    JSONObject resultType = new JSONObject();
                    try {
                        resultType.put("resultType", "directLogin");
                        resultType.put("message", "SUCCESS");
                        // data is included only when the session carries a non-empty extra map;
                        // otherwise the response holds just resultType and message.
                        if (session != null && !TextUtils.isEmpty(session.getExtraMap())) {
                            resultType.put("data", session.getExtraMap());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback(new ActionResponse(ActionResponse.Status.OK, resultType), req.callbackId);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    // Error code and message come straight from the login layer rather than the
                    // fixed code 2 used for argument errors.
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(errCode, errMsg)),
                            req.callbackId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        // Tells the runtime that the answer will come later through callback with req.callbackId.
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse directLogin(final ActionRequest req) {
        try {
            String corpId = req.args.getString("corpId");
            String userId = req.args.getString("userId");
            String biz_type = req.args.getString("biz_type");
            LoginParam param = new LoginParam();
            param.corpId = corpId;
            param.userId = userId;
            param.biz_type = biz_type;
            param.invoke_scene = "ding_directLogin";
            // Both corpId and userId are required on this path, which targets one specific
            // account.
            if (TextUtils.isEmpty(corpId) || TextUtils.isEmpty(userId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
            }
            UICLogin.getInstance().onMultiLogin(param, new MultiLoginCallback() {
                @Override
                public void onSuccess(ISession session) {
                    JSONObject resultType = new JSONObject();
                    try {
                        resultType.put("resultType", "directLogin");
                        resultType.put("message", "SUCCESS");
                        if (session != null && !TextUtils.isEmpty(session.getExtraMap())) {
                            resultType.put("data", session.getExtraMap());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback(new ActionResponse(ActionResponse.Status.OK, resultType), req.callbackId);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(errCode, errMsg)),
                            req.callbackId);
                }

                @Override
                public void onMultiList(List<UserList> userList) {
                    // A list means the login could not be narrowed to one user, so this action
                    // reports it as invalid args with code 2 instead of passing the list on.
                    callback(new ActionResponse(ActionResponse.Status.ERROR,
                                    buildErrorResult(2, "invalid args")),
                            req.callbackId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        // Reached only after onMultiLogin was started; one of the callbacks above delivers the
        // result.
        return ActionResponse.furtherResponse();
    }

}
