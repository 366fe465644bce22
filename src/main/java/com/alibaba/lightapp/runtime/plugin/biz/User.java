/*
 * Plugin actions about the signed-in user. get builds a profile object for one organization,
 * secretID returns a hashed user id, and the two login actions start asynchronous logins through
 * ContactInterface. get and secretID answer synchronously. Both login actions check for a
 * callbackId and an Activity context, return a further-response marker, and later report through
 * callback using a DataCallback wrapped by Tracker2.track against that Activity. The private
 * sha256 helper produces the lowercase hex string used as the user id by get and secretID.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.DataCallback;
import taurus.ServiceLocator;
import taurus.Tracker2;
import taurus.UserProfileEngine;

public class User extends Plugin {

    @PluginAction(async = false)
    public ActionResponse get(ActionRequest request) {
        JSONObject result = new JSONObject();
        try {
            // Checked first because the current-org lookup below needs the context.
            if (null == getContext()) {
                return new ActionResponse(ActionResponse.Status.ERROR, "context is null");
            }
            // optBoolean yields false when the key is absent, so by default a user with no
            // employee record in the org gets an error rather than a nick-only result.
            boolean allowNoOrgUser = request.args.optBoolean("allowNoOrgUser");
            long orgId;
            // 获取当前组织id
            if (request.args.has("corpId")) {
                // An explicit corpId must match the corpId of the page's permission session, or
                // the call fails with code 8; when there is no session or its corpId is null, any
                // corpId is accepted.
                String corpId = request.args.optString("corpId");
                JsapiPermissionManager.Session sessionInfo = JsapiPermissionManager.getInstance().getSessionInfo(request.url);
                if (sessionInfo != null && sessionInfo.getCorpId() != null && !sessionInfo.getCorpId().equals(corpId)) {
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + corpId));
                }
                orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);
            } else {
                // Without corpId, the org currently chosen in the OA layer is used.
                orgId = ServiceLocator.getInstance().getService(OAInterface.class).getCurrentOrgId(getContext());
            }

            OrgEmployeeExtensionObject orgEmployee = ServiceLocator.getInstance().getService(ContactInterface.class).getCurrentOrgEmployeeExtension(orgId);
            String avatar = "";
            String nick = "";
            // The nick comes from the user profile and does not depend on the org, so it is
            // available even when no employee record is found.
            UserProfileExtensionObject userProfileExtentionObject = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
            if (null != userProfileExtentionObject) {
                nick = userProfileExtentionObject.nick;
            }
            if (null == orgEmployee) {
                // Fallback when no employee record exists for the chosen org: if the feature
                // switch is open, retry once with the selected org id. This replaces orgId even
                // when it came from an explicit corpId.
                if (SwitchManager.isFeatureOpen("ra_6010x_user_get_fix_android")) {
                    orgId = ContactInterface.getInterfaceImpl().getSelectedOrgId();
                    orgEmployee = ServiceLocator.getInstance().getService(ContactInterface.class).getCurrentOrgEmployeeExtension(orgId);
                }
            }

            if (null != orgEmployee) {
                String secretID = "";
                try {
                    // If hashing throws, id stays an empty string and the rest of the profile is
                    // still filled.
                    secretID = sha256(String.valueOf(MainModuleInterface.getInterfaceImpl().getUid()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                String avatarMedaiId = UserProfileEngine.getInstance().getAvatarMediaId();

                // 获取组织CorpId
                String corpId = ServiceLocator.getInstance().getService(OAInterface.class).getCorpIdByOid(orgId);

                result.put("id", secretID);
                result.put("corpId", corpId);
                // Null string fields are sent as empty strings so the page always gets the key.
                result.put("emplId", null == orgEmployee.orgStaffId ? "" : orgEmployee.orgStaffId);
                result.put("nick", null == nick ? "" : nick);
                result.put("orgUserName", null == orgEmployee.orgUserName ? "" : orgEmployee.orgUserName);
                // nickName repeats the org user name; the profile nick is under nick.
                result.put("nickName", null == orgEmployee.orgUserName ? "" : orgEmployee.orgUserName);
                // A missing avatar media id becomes the empty string held in avatar.
                result.put("avatar", null == avatarMedaiId ? avatar : avatarMedaiId);
                result.put("rightLevel", orgEmployee.orgLevel);
                result.put("isAuth", orgEmployee.isOrgAuth);
                result.put("isManager", orgEmployee.mIsAdmin);
            } else {
                // No employee record even after the fallback: with allowNoOrgUser only the nick is
                // returned, otherwise the call fails.
                if (allowNoOrgUser) {
                    result.put("nick", null == nick ? "" : nick);
                    return new ActionResponse(ActionResponse.Status.OK, result);
                } else {
                    return new ActionResponse(ActionResponse.Status.ERROR, "current user profile is null");
                }
            }
            return new ActionResponse(ActionResponse.Status.OK, result);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        }
    }

    @PluginAction(async = false)
    public ActionResponse secretID(ActionRequest request) {
        try {
            JSONObject obj = new JSONObject();
            // Same value as the id field returned by get.
            obj.put("secretID", sha256(String.valueOf(MainModuleInterface.getInterfaceImpl().getUid())));
            return new ActionResponse(ActionResponse.Status.OK, obj);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, "no such digest algorithm");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, "unsupported encoding");
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        }
    }

    /**
     * Computes a SHA-256 digest and renders its 32 bytes as 64 lowercase hex characters, high
     * nibble first.
     */
    private static String sha256(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(String.valueOf(MainModuleInterface.getInterfaceImpl().getUid()).getBytes("utf-8"));
        byte[] resultByte = messageDigest.digest();
        DDStringBuilder result = new DDStringBuilder();
        for (byte b : resultByte) {
            // Masking with 0xf is needed because a negative byte is sign-extended to int. Example:
            // byte 0xA3 (-93) gives high nibble 10, mapped to 97 + 0 = 'a', and low nibble 3,
            // mapped to 48 + 3 = '3', producing "a3".
            int hight = (b >>> 4) & (0xf);
            // Nibbles 0-9 map to ASCII '0'-'9'; 10-15 map to 'a'-'f'.
            if (hight >= 0 && hight <= 9) {
                hight = 48 + hight;// 0 = 48
            } else {
                hight -= 10;
                hight = 97 + hight;// a = 97
            }
            result.append((char) hight);
            int low = b & (0xf);
            if (low >= 0 && low <= 9) {
                low = 48 + low;// 0 = 48
            } else {
                low -= 10;
                low = 97 + low;// a = 97
            }
            result.append((char) low);
        }
        return result.toString();
    }

    @PluginAction(async = false)
    public ActionResponse loginTaobaoWithDingtalkUserToken(final ActionRequest request) {
        // Remote config switch, on by default; when off the action fails with code 1 before any
        // other check.
        if (!MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("contact", "jsapi_login_taobao_enable_v2", true)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "not available"));
        }
        // The result is only ever delivered through callback, so a request without a callbackId is
        // rejected up front.
        if (request == null || TextUtils.isEmpty(request.callbackId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Invalid params"));
        }
        // Both the tracking wrapper and the login call take the Activity, so any other context is
        // rejected.
        if (!(getContext() instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "context is not activity"));
        }

        final String callbackId = request.callbackId;
        // The wrapped callback returned by track is what gets passed to the login call, not the
        // inner anonymous one.
        DataCallback callback = Tracker2.track(new DataCallback<Boolean>() {
            @Override
            public void onDataReceived(Boolean aBoolean) {
                if (aBoolean) {
                    callback(new ActionResponse(ActionResponse.Status.OK, ""), callbackId);
                } else {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, "login failed"), callbackId);
                }
            }

            @Override
            public void onException(String s, String s1) {
                // The second string is used as the error message; the first is ignored.
                callback(new ActionResponse(ActionResponse.Status.ERROR, s1), callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        }, DataCallback.class, (Activity) getContext());
        ContactInterface.getInterfaceImpl().taobaoLoginWithDingtalkUserToken((Activity)getContext(), callback);
        return ActionResponse.furtherResponse();
    }


    @PluginAction(async = false)
    public ActionResponse loginBySms(final ActionRequest request) {
        if (request == null || TextUtils.isEmpty(request.callbackId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Invalid params"));
        }
        if (!(getContext() instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "context is not activity"));
        }

        final String callbackId = request.callbackId;
        // optString gives an empty string for missing keys; mobile, tmpCode and entrance are
        // passed on without validation here.
        String mobile = request.args.optString("mobile");
        String token = request.args.optString("tmpCode");
        String commonParam = request.args.optString("entrance");
        // takeBack defaults to false and historyId to 0 when absent.
        boolean useHistory = request.args.optBoolean("takeBack", false);
        long lastCorp = request.args.optLong("historyId", 0L);
        DataCallback callback = Tracker2.track(new DataCallback<Long>() {
            @Override
            public void onDataReceived(Long uid) {
                // A null or non-positive uid counts as a failed login; a positive uid is returned
                // as the response value.
                if (uid == null || uid <= 0) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, "login failed"), callbackId);

                } else {
                    callback(new ActionResponse(ActionResponse.Status.OK, uid.longValue()), callbackId);

                }
            }

            @Override
            public void onException(String s, String s1) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, s1), callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        }, DataCallback.class, (Activity) getContext());
        ContactInterface.getInterfaceImpl().loginBySms((Activity)getContext(), mobile, token, null, commonParam, lastCorp, useHistory, callback);
        return ActionResponse.furtherResponse();
    }

}
