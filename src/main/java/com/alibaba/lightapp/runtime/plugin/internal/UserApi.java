/*
 * Exposes the signed-in user's profile, organizations, roles and a few account flags to web light
 * apps as plugin actions. Each action reads request.args, asks a service singleton such as
 * ContactInterface or UserProfileEngine at call time, and packs the answer into an ActionResponse.
 * Errors go through buildErrorResult with small numeric codes: 2 for bad params, 3 for context or
 * JSON failures, 8 for a corpId mismatch and 16 for bad uids. The Taobao binding, dingtalkId
 * lookup and uid lookup actions return furtherResponse at once and later deliver the real result
 * with callback(response, callbackId), so they refuse requests without a callbackId. The class
 * keeps no fields, and the shared helpers only read their arguments.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.MutableContextWrapper;
import android.text.TextUtils;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.UserProfileEngine;
import taurus.DataCallback;
import taurus.Tracker2;
import taurus.CollectionUtils2;
import taurus.LongParser;
import taurus.JsonUtils3;
import taurus.Logger3;

/**
 * Holds no state of its own, so every action sees whatever the contact, account and realm services
 * hold at the moment it is called.
 */
public class UserApi extends Plugin {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@PluginAction(async = false)
	public ActionResponse getRole(ActionRequest request) {
		// A missing corpId argument becomes the empty string, never null, so the comparison below
		// always has a non-null parameter.
		String paramCorpid = request.args.optString("corpId", "");
		String corpId = null;
		// The permission session is looked up by the calling page URL, so pages without a session
		// fall through to the caller-supplied corpId.
		JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance()
				.getSessionInfo(request.url);
		if (session != null) {
			corpId = session.getCorpId();
		}
		// When the session has a corpId, the parameter must equal it exactly. For example, session
		// "A" with parameter "B" or an omitted parameter ("") gives error 8, while no session
		// simply trusts the parameter.
		if (corpId == null) {
			corpId = paramCorpid;
		} else if (!TextUtils.equals(corpId, paramCorpid)) {
			return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + paramCorpid));
		}

		ActionResponse response;
		try {
			JSONObject result = new JSONObject();
			ContactInterface contactInterface = ContactInterface.getInterfaceImpl();

			// The role is keyed by orgId, so the corpId is first converted to the matching orgId.
			long orgId = contactInterface.getOrgIdByCorpId(corpId);
			result.put("role", contactInterface.getCurrentUserRole(orgId));
			response = new ActionResponse(ActionResponse.Status.OK, result);
		} catch (JSONException e) {
			JSONObject error = buildErrorResult(3, e.getMessage());
			response = new ActionResponse(ActionResponse.Status.ERROR, error);
			e.printStackTrace();
		}

		return response;
	}

	@PluginAction(async = false)
	public ActionResponse isNewUser(ActionRequest request) {
		ActionResponse response;
		try {
			JSONObject result = new JSONObject();
			// The engine's loaded flag is reported to JS as 1 or 0 rather than as a boolean.
			result.put("is_new", UserProfileEngine.getInstance().isLoaded() ? 1 : 0);
			response = new ActionResponse(ActionResponse.Status.OK, result);
		} catch (JSONException e) {
			JSONObject error = buildErrorResult(3, e.getMessage());
			response = new ActionResponse(ActionResponse.Status.ERROR, error);
			e.printStackTrace();
		}
		return response;
	}

	@PluginAction(async = false)
	public ActionResponse allOrganizations(ActionRequest request) {
		ActionResponse response;

		try {
			JSONObject result = new JSONObject();
			// A null profile or a null employee list is not an error: the action still answers OK
			// with an empty organizations array.
			UserProfileExtensionObject currentUserProfile = UserProfileEngine.getInstance().getCurrentUserProfile();

			JSONArray jArray = new JSONArray();
			if (currentUserProfile != null && currentUserProfile.orgEmployees != null) {
				for (OrgEmployeeExtensionObject value : currentUserProfile.orgEmployees) {
					JSONObject js = null;

					if (value == null) continue;

					js = new JSONObject();
					js.put("orgId", value.orgId);
					js.put("orgName", value.orgName);

					// The logo falls back from the employee's own org avatar to the org detail's
					// logo. If both are missing the value is null, and putting null into an
					// org.json object removes the key, so logoMediaId is then absent.
					String avarta = value.orgAvatarMediaId;

					if (TextUtils.isEmpty(avarta)) {
						if (value.orgDetail != null) {
							avarta = value.orgDetail.logoMediaId;
						} else {
							avarta = null;
						}
					}
					js.put("logoMediaId", avarta);

					// authLevel and canManage appear only when orgDetail exists, so JS must treat
					// these keys as optional.
					if (value.orgDetail != null) {
						js.put("authLevel", value.orgDetail.authLevel);
						js.put("canManage", value.orgDetail.managePermission ? 1 : 0);
					}

					if (value.roles != null) {
						JSONArray ja = new JSONArray();

						// Null role ids are skipped rather than written as JSON null, so the roles
						// array can be shorter than the source list.
						for (Integer id : value.roles) {
							if (id != null) {
								ja.put(LongParser.unbox(id));
							}
						}
						js.put("roles", ja);
					}

					if (value.orgDetail != null) {
						js.put("industryCode", value.orgDetail.industryCode);
						js.put("industryDesc", value.orgDetail.industryDesc);
						if (value.orgDetail.settingsObject != null) {
							js.put("openInvite", value.orgDetail.settingsObject.openInvite ? 1 : 0);
						}

						// The detail's ext string is parsed with fastjson, and only its "location"
						// entry is copied. If parsing yields null, location is simply left out.
						com.alibaba.fastjson.JSONObject exts = JsonUtils3.parseObject(value.orgDetail.ext);
						if (exts != null) {
							js.put("location", exts.getString("location"));
						}
						js.put("orgUid", value.orgDetail.uid);

					}

					js.put("orgUserName", value.orgUserName);
					// corpId is not taken from the employee record but looked up per orgId through
					// OAInterface, once per organization.
					js.put("corpId", OAInterface.getInterfaceImpl().getCorpIdByOid(value.orgId));
					js.put("isMainOrg", value.isMainOrg ? 1 : 0);
					js.put("isAdmin", value.mIsAdmin ? 1 : 0);
					js.put("myStaffId", value.orgStaffId);
					jArray.put(js);
				}
			}
			result.put("organizations", jArray);
			response = new ActionResponse(ActionResponse.Status.OK, result);
		} catch (JSONException e) {
			// A JSON failure discards the whole list and returns error 3, with the message traced
			// instead of printed.
			RuntimeTrace.trace("lightapp", e.getMessage());
			JSONObject error = buildErrorResult(3, e.getMessage());
			response = new ActionResponse(ActionResponse.Status.ERROR, error);
		}
		return response;
	}

	@PluginAction(async = false)
	public ActionResponse allOrderedOrganizations(ActionRequest request) {
		ActionResponse response;
		try {
			JSONObject result = new JSONObject();
			//获取有序的企业列表
			List<OrgInfoObject> userOrderedOrganizations = ContactInterface.getInterfaceImpl().getCurrentUserSelectOrgList();

			JSONArray jArray = new JSONArray();
			if (userOrderedOrganizations != null) {

				for (OrgInfoObject value : userOrderedOrganizations) {
					JSONObject js = null;
					if (value == null) continue;

					js = new JSONObject();
					js.put("orgId", value.orgId);
					js.put("orgName", value.orgName);
					js.put("logoMediaId", value.logoMediaId);
					js.put("corpId", value.corpId);
					jArray.put(js);
				}
			}
			result.put("organizations", jArray);
			response = new ActionResponse(ActionResponse.Status.OK, result);
		} catch (JSONException e) {
			Logger3.log("lightapp", e.getMessage());
			JSONObject error = buildErrorResult(3, e.getMessage());
			response = new ActionResponse(ActionResponse.Status.ERROR, error);
		}
		return response;
	}

	@PluginAction(async = false)
	public ActionResponse showMedalEntry(ActionRequest request) {
		ActionResponse response;
		try {
			JSONObject result = new JSONObject();
			// The account flag is converted to 1 or 0 for JS.
			result.put("show_medal_entry", AccountInterface.getInterfaceImpl().showMedalEntry() ? 1 : 0);
			response = new ActionResponse(ActionResponse.Status.OK, result);
		} catch (JSONException e) {
			JSONObject error = buildErrorResult(3, e.getMessage());
			response = new ActionResponse(ActionResponse.Status.ERROR, error);
			e.printStackTrace();
		}
		return response;
	}

	@PluginAction(async = false)
	public ActionResponse setClaimEnergyEntryVisibility(ActionRequest request) {
		// The key must be present even though optInt has a default, so an empty call is rejected
		// with code 2 instead of silently hiding the entry.
		if (!request.args.has("show")) {
			return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "no param"));
		}
		// Any nonzero integer means visible. For example, 2 gives true, 0 gives false, and a
		// non-numeric value such as "yes" falls back to 0 and gives false.
		int show = request.args.optInt("show", 0);
		ContactInterface.getInterfaceImpl().setClaimEnergyEntryVisibility(show != 0);
		return new ActionResponse(ActionResponse.Status.OK);
	}

	@PluginAction(async = false)
	public ActionResponse getClaimEnergyEntryVisibility(ActionRequest request) {
		ActionResponse response;
		try {
			JSONObject result = new JSONObject();
			result.put("show", ContactInterface.getInterfaceImpl().getClaimEnergyEntryVisibility() ? 1 : 0);
			response = new ActionResponse(ActionResponse.Status.OK, result);
		} catch (JSONException e) {
			JSONObject error = buildErrorResult(3, e.getMessage());
			response = new ActionResponse(ActionResponse.Status.ERROR, error);
			e.printStackTrace();
		}
		return response;
	}

	@PluginAction(async = false)
	public ActionResponse bindTaobao(final ActionRequest request) {
		// The callbackId is required because the real outcome is only delivered later through the
		// listener.
		if (request == null || TextUtils.isEmpty(request.callbackId)) {
			return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Invalid params"));
		}
		// With the feature switch on, a MutableContextWrapper is unwrapped and its base must be an
		// Activity; otherwise the context itself must be an Activity. Every branch returns an
		// error before the Activity cast below is reached.
		if (SwitchManager.isFeatureOpen("ra_6515x_warm_web_jsapi_android")) {
			if (getContext() instanceof MutableContextWrapper) {
				if (!(TheOneAppUtils.getBaseContextFromWrapper((MutableContextWrapper) getContext()) instanceof Activity)) {
					return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is null"));
				}
			} else {
				if (!(getContext() instanceof Activity)) {
					return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
				}
			}
		} else {
			if (!(getContext() instanceof Activity)) {
				return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
			}
		}
		final String callbackId = request.callbackId;
		final Activity activity = (Activity) TheOneAppUtils.getBaseContextFromWrapper(getContext());
		ContactInterface.getInterfaceImpl().bindToTaobao(activity,
				buildBindCommonListener(activity, callbackId));
		// furtherResponse tells the runtime that the answer arrives later, when the bind listener
		// calls back with this callbackId.
		return ActionResponse.furtherResponse();
	}

	@PluginAction(async = false)
	public ActionResponse unbindTaobao(final ActionRequest request) {
		// This remote switch (default true) is checked before the request itself, so when it is
		// off even a null request gets the "not available" error with an empty code.
		if (!MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("contact", "enable_unbind_taobao", true)) {
			return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult("", "not available"));
		}
		if (request == null || TextUtils.isEmpty(request.callbackId)) {
			return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Invalid params"));
		}
		if (SwitchManager.isFeatureOpen("ra_6515x_warm_web_jsapi_android")) {
			if (getContext() instanceof MutableContextWrapper) {
				if (!(TheOneAppUtils.getBaseContextFromWrapper((MutableContextWrapper) getContext()) instanceof Activity)) {
					return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is null"));
				}
			} else {
				if (!(getContext() instanceof Activity)) {
					return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
				}
			}
		} else {
			if (!(getContext() instanceof Activity)) {
				return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
			}
		}
		final String callbackId = request.callbackId;
		final Activity activity = (Activity) TheOneAppUtils.getBaseContextFromWrapper(getContext());
		// Binding and unbinding share one listener builder, so both report success and failure in
		// the same shape.
		ContactInterface.getInterfaceImpl().unbindWithTaobao(activity, buildBindCommonListener(activity, callbackId));
		return ActionResponse.furtherResponse();
	}

	/**
	 * Success sends OK with an empty string payload. Failure sends ERROR carrying only
	 * errorMessage, so errorCode does not reach JS. Progress events are ignored, and the callback
	 * is wrapped by Tracker2 together with the activity.
	 */
	private DataCallback<Void> buildBindCommonListener(Activity context, final String callbackId) {
		return Tracker2.wrap(new DataCallback<Void>() {
			@Override
			public void onDataReceived(Void aVoid) {
				callback(new ActionResponse(ActionResponse.Status.OK, ""), callbackId);
			}

			@Override
			public void onException(String errorCode, String errorMessage) {
				callback(new ActionResponse(ActionResponse.Status.ERROR, errorMessage), callbackId);
			}

			@Override
			public void onProgress(Object o, int i) {

			}
		}, DataCallback.class, context);
	}

	@PluginAction(async = false)
	public ActionResponse getCurrentUserInfo(final ActionRequest request) {
		// A callbackId is demanded even though this action answers synchronously below.
		if (request == null || TextUtils.isEmpty(request.callbackId)) {
			return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Invalid params"));
		}
		if (SwitchManager.isFeatureOpen("ra_6515x_warm_web_jsapi_android")) {
			if (getContext() instanceof MutableContextWrapper) {
				// Unlike the Taobao actions, the wrapped case only requires a non-null base
				// context, not an Activity.
				if (TheOneAppUtils.getBaseContextFromWrapper((MutableContextWrapper) getContext()) == null) {
					return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is null"));
				}
			} else {
				if (!(getContext() instanceof Activity)) {
					return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
				}
			}
		} else {
			if (!(getContext() instanceof Activity)) {
				return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
			}
		}
		// A missing current profile is reported as error 3 before any JSON is built.
		UserProfileExtensionObject userProfile = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
		if (userProfile == null) {
			return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "userProfile is null"));
		}
		ActionResponse response;
		try {
			JSONObject result = new JSONObject();
			result.put("uid", userProfile.uid);
			result.put("name", ContactInterface.getInterfaceImpl().getAlias(userProfile));
			result.put("avatar", userProfile.avatarMediaId);
			// 主部门corpId
			result.put("corpId", getMainOrgCorpId(userProfile));
			response = new ActionResponse(ActionResponse.Status.OK, result);
		} catch (JSONException e) {
			JSONObject error = buildErrorResult(3, e.getMessage());
			response = new ActionResponse(ActionResponse.Status.ERROR, error);
			e.printStackTrace();
		}

		return response;
	}

	@PluginAction(async = true)
	public ActionResponse dingtalkIdToUserInfos(final ActionRequest request) {
		// This action is declared async = true and also defers its result through the callback, so
		// the early checks are the only synchronous errors.
		if (request == null || request.args == null || TextUtils.isEmpty(request.callbackId)) {
			return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Invalid params"));
		}
		String dingtalkId = request.args.optString("dingtalkId");
		if (TextUtils.isEmpty(dingtalkId)) {
			return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Invalid dingtalkId"));
		}
		final String callbackId = request.callbackId;
		ContactInterface.getInterfaceImpl().getUserProfileByDingTalkId(dingtalkId, new DataCallback<UserProfileExtensionObject>() {
			@Override
			public void onDataReceived(UserProfileExtensionObject to) {
				// The current user's profile is read inside the callback, after the remote lookup,
				// so both profiles reflect the state at delivery time.
				UserProfileExtensionObject from = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();

				// If either the looked-up profile or the current profile is null, the error
				// reports "current user profile is empty".
				if (to == null || from == null) {
					callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "current user profile is empty")), callbackId);
					return;
				}

				try {
					JSONObject result = new JSONObject();
					// The conversation id is built from both uids in a fixed order, so it does not
					// depend on which side calls.
					result.put("cid", getCidFromUid(from.uid, to.uid));
					JSONObject self = new JSONObject();
					self.put("nick", from.nick);
					self.put("avatar", from.avatarMediaId);
					self.put("dingtalkId", from.dingTalkId);
					// 主部门corpId
					self.put("corpId", getMainOrgCorpId(from));
					result.put("self", self);

					JSONObject friend = new JSONObject();
					friend.put("nick", to.nick);
					friend.put("avatar", to.avatarMediaId);
					friend.put("dingtalkId", to.dingTalkId);
					// 主部门corpId
					friend.put("corpId", getMainOrgCorpId(to));
					friend.put("uidCipher", to.uidCipher);
					// A null or empty gender is normalized to "" so the key is always present.
					friend.put("gender", TextUtils.isEmpty(to.gender) ? "" : to.gender);
					result.put("friend", friend);
					callback(new ActionResponse(ActionResponse.Status.OK, result), callbackId);
				} catch (JSONException e) {
					callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage())), callbackId);
				}
			}

			@Override
			public void onException(String errorCode, String errorMessage) {
				// Here the remote string errorCode is passed through, unlike the bind listener,
				// which drops it.
				callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(errorCode, errorMessage)), callbackId);
			}

			@Override
			public void onProgress(Object o, int i) {}
		});
		return ActionResponse.furtherResponse();
	}

	/**
	 * Puts the smaller uid first, so both directions give the same id. For example, (20, 7) and
	 * (7, 20) both yield "7:20", and equal uids give "5:5".
	 */
	private String getCidFromUid(long host, long other){
		if (host < other) {
			return host + ":" + other;
		} else {
			return other + ":" + host;
		}
	}

	/**
	 * Returns the corpId of the first non-null employee entry marked as main that also has
	 * orgDetail. A main entry without details is skipped and the search continues, and a null or
	 * empty list yields "". The user argument must be non-null, since its list is read directly.
	 */
	private String getMainOrgCorpId(UserProfileExtensionObject user) {
		if (CollectionUtils2.isEmpty(user.orgEmployees)) {
			return "";
		}
		for (OrgEmployeeExtensionObject orgEmployee : user.orgEmployees) {
			if (orgEmployee == null) {
				continue;
			}
			if (orgEmployee.isMainOrg && orgEmployee.orgDetail != null) {
				return orgEmployee.orgDetail.corpId;
			}
		}
		return "";
	}

	/**
	 * Although declared async = false, this action also answers through the callback and returns
	 * furtherResponse.
	 */
	@PluginAction(async = false)
	public ActionResponse uids2UserInfos(final ActionRequest request) {
		if (request == null || request.args == null || TextUtils.isEmpty(request.callbackId)) {
			return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Invalid params"));
		}
		if (SwitchManager.isFeatureOpen("ra_6515x_warm_web_jsapi_android")) {
			if (getContext() instanceof MutableContextWrapper) {
				if (TheOneAppUtils.getBaseContextFromWrapper((MutableContextWrapper) getContext()) == null) {
					return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is null"));
				}
			} else {
				if (!(getContext() instanceof Activity)) {
					return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
				}
			}
		} else {
			if (!(getContext() instanceof Activity)) {
				return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
			}
		}
		// uids must be a JSON array. It is re-serialized and parsed into a List<Long>, and a null
		// or empty parse result is rejected with code 16.
		JSONArray uidListArray = request.args.optJSONArray("uids");
		if(uidListArray == null){
			return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "Invalid uids"));
		}
		List<Long> uidList = JsonUtils3.parseArray(uidListArray.toString(), Long.class);
		if (uidList == null || uidList.isEmpty()) {
			return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "uids is empty"));
		}

		final String callbackId = request.callbackId;
		ContactInterface.getInterfaceImpl().getUserProfileListByOnce(uidList, false, new DataCallback<List<UserProfileObject>>() {
			@Override
			public void onDataReceived(List<UserProfileObject> userProfileObjects) {
				// The OK payload is a JSON string built by userProfilesToUserInfosResult, not a
				// JSONObject.
				callback(new ActionResponse(ActionResponse.Status.OK, userProfilesToUserInfosResult(userProfileObjects)), callbackId);
			}

			@Override
			public void onException(String errorCode, String errorMessage) {
				callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(errorCode, errorMessage)), callbackId);
			}

			@Override
			public void onProgress(Object o, int i) {

			}
		});
		return ActionResponse.furtherResponse();
	}

	/**
	 * Builds a fastjson array of uid, alias name and avatar, skipping null profiles. A null list
	 * serializes as "[]".
	 */
	private String userProfilesToUserInfosResult(List<UserProfileObject> userProfileObjects) {
		com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
		if (userProfileObjects != null) {
			for (UserProfileObject userProfileObject : userProfileObjects) {
				if (userProfileObject == null) {
					continue;
				}
				com.alibaba.fastjson.JSONObject userObject = new com.alibaba.fastjson.JSONObject();
				userObject.put("uid", userProfileObject.uid);
				userObject.put("name", ContactInterface.getInterfaceImpl().getAlias(userProfileObject));
				userObject.put("avatar", userProfileObject.avatarMediaId);
				jsonArray.add(userObject);
			}
		}
		return jsonArray.toJSONString();
	}

	@PluginAction(async = false)
	public ActionResponse getRealmInfo(ActionRequest request) {
		ActionResponse actionResponse;
		// The broad catch turns any exception from the realm query, not only JSON errors, into
		// error 3.
		try {
			boolean isRealmUser = ContactInterface.getInterfaceImpl().isRealmUser();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("isRealm", isRealmUser);
			actionResponse = new ActionResponse(ActionResponse.Status.OK, jsonObject);
		} catch (Exception e) {
			JSONObject jsonObject = buildErrorResult(3, e.getMessage());
			actionResponse = new ActionResponse(ActionResponse.Status.ERROR, jsonObject);
		}
		return actionResponse;
	}

	@PluginAction(async = false)
	public ActionResponse getPlusColor(ActionRequest request) {
		// The color value from DingInterface is handed to the response unchanged as its payload.
		return new ActionResponse(ActionResponse.Status.OK, DingInterface.getInterfaceImpl().getTaskPlusColor());
	}

	@PluginAction(async = false)
	public ActionResponse currentOrganization(ActionRequest request) {
		ActionResponse response;
		// These lookups run outside the try block, so only JSON errors below are turned into error
		// 3.
		long orgId = ContactInterface.getInterfaceImpl().getSelectedOrgId();
		String corpId = ContactInterface.getInterfaceImpl().getCorpIdByOrgId(orgId);
		OrgEmployeeExtensionObject orgEmployee = ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(orgId);
		// An org with no employee record for the current user gets an empty orgName rather than an
		// error.
		String orgName = (orgEmployee != null) ? orgEmployee.orgName : "";

		try {
			JSONObject result = new JSONObject();
			result.put("orgId", orgId);
			result.put("corpId", corpId);
			result.put("orgName", orgName);
			// isGlobalOrg is derived from the enableHomeHeaderIMV2Gray flag and reported as 1 or
			// 0.
			result.put("isGlobalOrg", ContactInterface.getInterfaceImpl().enableHomeHeaderIMV2Gray() ? 1 : 0);
			response = new ActionResponse(ActionResponse.Status.OK, result);
		} catch (JSONException e) {
			JSONObject error = buildErrorResult(3, e.getMessage());
			response = new ActionResponse(ActionResponse.Status.ERROR, error);
			Logger3.logWithTag("lightapp", TAG, "currentOrganization failed:" + e.getMessage());
		}
		return response;
	}

	@PluginAction(async = false)
	public ActionResponse isRealmUser(ActionRequest request) {
		// This action asks RealmInterface, while getRealmInfo asks ContactInterface, and it
		// answers under the key "value" instead of "isRealm".
		boolean isRealmUser = RealmInterface.getInterfaceImpl().isRealmUser();
		JSONObject result = new JSONObject();
		try {
			result.put("value", isRealmUser);
		} catch (JSONException e) {
			// If put fails, the trace is printed and OK is still returned with an empty object.
			e.printStackTrace();
		}
		return new ActionResponse(ActionResponse.Status.OK, result);
	}
}
