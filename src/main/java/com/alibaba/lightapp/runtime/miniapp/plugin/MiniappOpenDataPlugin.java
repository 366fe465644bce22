/*
 * Serves mini-app bridge actions that look up user profiles, user face records, employee details
 * and department info for the page that called them. handleEvent first checks the bridge context's
 * type and answers calls from other contexts with error 60001, then hands the event to one handler
 * per action. Each handler validates its params and replies with error code 2 when they are
 * missing. It then calls the contact, open-data RPC or face service asynchronously and sends the
 * JSON it builds through sendBridgeResult. For open-data lookups, ids go to uids, uids go to
 * profiles, and the two are merged, with the id map passed along through callbacks.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.alibaba.dingtalk.facebox.idl.model.UserFaceModel;
import com.alibaba.dingtalk.facebox.model.UserFaceResult;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.legacy.context.TheOneLegacyRenderBridgeContext;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.rpc.UserDataOpenIService;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.UserOpenDataModel;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.plugin.biz.Contact;
import com.alibaba.lightapp.runtime.plugin.util.JsonMapHelper;
import com.selrovel.idl.client.ServiceFactory;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.nebulacore.core.H5BridgeContextImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import taurus.DataCallback;
import taurus.LoadCallback;
import taurus.ActivityUtils;
import taurus.CollectionUtils2;
import taurus.LongParser;

/**
 * The class declares no mutable fields. All per-request data lives in locals and in the anonymous
 * callbacks that capture them, so the handlers share nothing here but constants.
 */
public class MiniappOpenDataPlugin extends MiniBasePlugin {

    private static final String TAG = "MiniappOpenDataPlugin";

    public static final String THIRD_PART_GET_USER_OPEN_DATA = "getUserOpenData";
    private static final String THIRD_PART_GET_USER_FACE = "getUserFace";
    private static final String THIRD_PART_GET_USER_SENSITIVE_FIELD = "getUserSensitiveField";


    /**
     * These are the values of integratedKey, which is carried from getUserProfileByUids into
     * callBackResult. They choose which id of a UserOpenDataModel is returned under userId. uid
     * switches to the plain profile output instead.
     */
    private static final String RETURN_ID_TYPE_OPEN_ID = "openId";
    private static final String RETURN_ID_TYPE_USER_ID = "userId";
    private static final String RETURN_ID_TYPE_UID = "uid";

    /**
     * These are the keys of each element in the data array of a user-info reply.
     */
    private static final String RETURN_USER_INFO_MODEL_KEY_USER_ID = "userId";
    private static final String RETURN_USER_INFO_MODEL_KEY_NICK_NAME = "nickName";
    private static final String RETURN_USER_INFO_MODEL_KEY_AVATART = "avatar";

    /**
     * The error message is empty for users whose profile was found. For ids with no profile it
     * holds the errMsg that the open-data service returned.
     */
    private static final String RETURN_USER_INFO_MODEL_KEY_ERROR_MESSAGE = "errorMessage";

    private static final String PARAM_KEY_CORP_ID = "corpId";
    private static final String PARAM_KEY_ORG_ID = "orgId";
    private static final String PARAM_KEY_DEPT_IDS = "deptIds";



    /**
     * This action looks up profiles directly by numeric uid, with no open-data id mapping.
     */
    public static final String FIRST_PART_GET_USER_OPEN_DATA_BY_UIDS = "getUserProfileByUids";
    private static final String PARAM_KEY_USER_IDS = "userIds";
    private static final String PARAM_KEY_USER_ID = "userId";

    /**
     * These are the keys of each element of deptList in a getDeptInfo reply.
     */
    private static final String JSON_KEY_TYPE = "type";
    private static final String JSON_KEY_NAME = "name";
    private static final String JSON_KEY_MEMBER_COUNT = "memberCount";
    private static final String JSON_KEY_ID = "id";
    /**
     * This code is sent when a gated action arrives through a bridge context type that the checks
     * below do not accept.
     */
    public static final int ERROR_CODE_INVALID_CALL_APPROACH = 60001;

    @Override
    public void onPrepare(H5EventFilter filter) {
        // The base class prepares the filter first. The five names passed next are exactly the
        // cases dispatched in handleEvent.
        super.onPrepare(filter);

        filter.a(THIRD_PART_GET_USER_OPEN_DATA);
        filter.a(FIRST_PART_GET_USER_OPEN_DATA_BY_UIDS);
        filter.a(THIRD_PART_GET_USER_FACE);
        filter.a(THIRD_PART_GET_USER_SENSITIVE_FIELD);

        filter.a(THIRD_PART_GET_ORG_DEPT_INFO);
    }

    @SuppressWarnings("checkstyle:EqualsAvoidNull")
    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        // A null event or context goes to the base class, because every handler below needs both
        // to read params and to reply.
        if (null == h5Event
                || null == h5BridgeContext) {
            return super.handleEvent(h5Event, h5BridgeContext);
        }

        final String action = h5Event.getAction();

        // Each handled case returns true whether or not the request succeeds. The outcome reaches
        // the page later through the bridge context, often from a callback or a new thread.
        switch (action) {
            case THIRD_PART_GET_USER_OPEN_DATA:
                if (isCallFromWorker(h5BridgeContext)) {
                    callBackInvalidCallApproachError(h5BridgeContext, action);
                }else {
                    thirdPartAppGetUserOpenData(h5Event, h5BridgeContext);
                }
                return true;
            case FIRST_PART_GET_USER_OPEN_DATA_BY_UIDS:
                if (isCallFromWorker(h5BridgeContext)) {
                    callBackInvalidCallApproachError(h5BridgeContext, action);
                }else {
                    firstPartAppGetUserOpenData(h5Event, h5BridgeContext);
                }
                return true;
            case THIRD_PART_GET_USER_FACE:
                // The config flag, read with true as its fallback, picks between two gates. When
                // it is on, getUserFace uses the same isCallFromWorker check as the other actions
                // and accepts both context types. When it is off, only H5BridgeContextImpl is
                // accepted.
                if (GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.GET_USER_FACE_SUPPORT_ARIVER,
                                                                      true)) {
                    if (isCallFromWorker(h5BridgeContext)) {
                        callBackInvalidCallApproachError(h5BridgeContext, action);
                        return true;
                    } else {
                        thirdPartAppGetUserFace(h5Event, h5BridgeContext);
                        return true;
                    }
                }else {
                    if (h5BridgeContext instanceof H5BridgeContextImpl) {
                        thirdPartAppGetUserFace(h5Event, h5BridgeContext);
                    } else {
                        callBackInvalidCallApproachError(h5BridgeContext, action);
                    }
                }
                return true;
            case THIRD_PART_GET_USER_SENSITIVE_FIELD:
                if (isCallFromWorker(h5BridgeContext)) {
                    callBackInvalidCallApproachError(h5BridgeContext, action);
                }else {
                    thirdPartAppGetUserSensitiveField(h5Event, h5BridgeContext);
                }
                return true;
            case THIRD_PART_GET_ORG_DEPT_INFO:
                if (isCallFromWorker(h5BridgeContext)) {
                    callBackInvalidCallApproachError(h5BridgeContext, action);
                }else{
                    thirdPartAppGetOrgDeptInfo(h5Event, h5BridgeContext);
                }
                return true;
            default:
                return super.handleEvent(h5Event, h5BridgeContext);
        }
    }

    /**
     * 判断调用此次bridge调用是否从worker进程的容器调用的。
     * @param h5BridgeContext
     * @return
     */
    private boolean isCallFromWorker(H5BridgeContext h5BridgeContext) {
        // instanceof also matches subclasses, so a subclass of either context counts as a render
        // call. A null context would count as a worker call, though handleEvent filters null out
        // before this point.
        return !(h5BridgeContext instanceof H5BridgeContextImpl || h5BridgeContext instanceof TheOneLegacyRenderBridgeContext);
    }

    /**
     * 获取用户信息（公司内用户）
     */
    private void firstPartAppGetUserOpenData(H5Event h5Event, final H5BridgeContext bridgeContext) {
        // The request is rejected with error code 2 when the event carries no params, or when
        // userIds is missing or empty.
        JSONObject params = h5Event.getParam();
        if (null == params) {
            MiniAppUtil.callBackErrorBridge(bridgeContext, 2);
            MiniLogger.traceApi(TAG, "firstPartAppGetUserOpenData param null");
            return;
        }
        final JSONArray uidJsonArray = params.getJSONArray(PARAM_KEY_USER_IDS);
        if (null == uidJsonArray || uidJsonArray.isEmpty()) {
            MiniAppUtil.callBackErrorBridge(bridgeContext, 2, PARAM_KEY_USER_IDS);
            MiniLogger.traceApi(TAG, "firstPartAppGetUserOpenData userIds null or empty");
            return;
        }
        // Entries that cannot be parsed are dropped, so uidList can be shorter than the array or
        // even empty. An empty list still ends in a success reply with an empty data array.
        final List<Long> uidList = genUidList(uidJsonArray);

        // When onlyCache holds, profiles are read from the local store on a new thread. Otherwise
        // they are fetched through getUserProfileByUids with the uid key and no open-data map.
        // Both paths reply in the plain uid format of callBackUidResult.
        final Boolean onlyCache = params.getBoolean("onlyCache");
        if (LongParser.isTrue(onlyCache)) {
            MiniLogger.traceApi(TAG, "firstPartAppGetUserOpenData onlyCache = true");
            ActivityUtils.newThread(TAG).start(new Runnable() {
                @Override
                public void run() {
                    try {
                        final List<UserProfileObject> userList = ContactInterface.getInterfaceImpl().getUserProfileListLocal(uidList);
                        callBackUidResult(userList, bridgeContext);
                    } catch (Throwable throwable) {
                        // Any failure while reading the local store is answered with error code 3.
                        MiniAppUtil.callBackErrorBridge(bridgeContext, 3);
                        MiniLogger.traceApi(TAG, "firstPartAppGetUserOpenData get from cache error. uidList:", uidList, "onlyCache:", onlyCache);
                    }
                }
            });
        } else {
            // call from userbase
            getUserProfileByUids(bridgeContext, uidList, null, "uid");
        }
    }

    /**
     * Each element is read as a string and parsed with Long.valueOf. A failure skips only that
     * element, so ["12", "abc", "34"] gives [12, 34].
     */
    private List<Long> genUidList(JSONArray uidJsonArray) {
        final List<Long> uidList = new ArrayList<Long>();
        int size = uidJsonArray.size();
        for (int i = 0; i < size; ++i) {
            try {
                uidList.add(Long.valueOf(uidJsonArray.getString(i)));
            } catch (Throwable t) {
                MiniLogger.traceApi(TAG, "parse uids error", t.getMessage());
            }
        }
        return uidList;
    }

    private void callBackInvalidCallApproachError(H5BridgeContext h5BridgeContext, String action) {
        // Sends code 60001, then logs the action with the context's class name to show which
        // bridge delivered it.
        MiniAppUtil.callBackErrorBridge(h5BridgeContext, ERROR_CODE_INVALID_CALL_APPROACH);
        MiniLogger.traceApi(TAG, "action:", action, "not call from render, bridge class:", h5BridgeContext.getClass().getSimpleName());
    }
    /**
     * 获取用户信息（小程序内第三方用户）
     */
    private void thirdPartAppGetUserOpenData(H5Event h5Event, H5BridgeContext bridgeContext){
        JSONObject params = h5Event.getParam();
        if (null == params) {
            MiniAppUtil.callBackErrorBridge(bridgeContext, 2);
            MiniLogger.traceApi(TAG, "thirdPartAppGetUserOpenData param null");
            return;
        }
        JSONArray userIdJsonArray = params.getJSONArray(PARAM_KEY_USER_IDS);
        if (null == userIdJsonArray || userIdJsonArray.isEmpty()) {
            MiniAppUtil.callBackErrorBridge(bridgeContext, 2, "userIds empty");
            return;
        }

        // appId is resolved by the base class and sent to the open-data RPC together with the ids.
        final String appId = getMiniAppId(h5Event, bridgeContext);

        // The id strings are used as given. No number parsing happens on this path.
        List<String> userIdList = genIdStringListFromJSONArray(userIdJsonArray);
        String corpId = params.getString(PARAM_KEY_CORP_ID);

        // The corpId field decides how userIds are read. Without it they are openIds of this app;
        // with it they are userIds in that corp. Both paths map the ids to uids, then to profiles.
        if (TextUtils.isEmpty(corpId)) {
            // call with openids.
            getUidsByOpenIds(appId, userIdList, bridgeContext);
        }else {
            // call with userIds
            getUidsByUserIds(appId, corpId, userIdList, bridgeContext);
        }
    }

    /**
     * Unlike genUidList, one try covers the whole loop. An element that throws ends the loop, and
     * only the ids read before it are kept.
     */
    private List<String> genIdStringListFromJSONArray(JSONArray userIdJsonArray) {
        final List<String> idList = new ArrayList<String>();
        try {
            int size = userIdJsonArray.size();
            for (int i = 0; i < size; ++i) {
                idList.add(userIdJsonArray.getString(i));
            }
        } catch (Throwable t) {
            MiniLogger.traceApi(TAG, "parse userIds error", t.getMessage());
        }
        return idList;
    }

    /**
     * 获取员工个人的Face信息
     */
    private void thirdPartAppGetUserFace(H5Event h5Event, final H5BridgeContext bridgeContext) {
        JSONObject params = h5Event.getParam();
        if (null == params) {
            MiniAppUtil.callBackErrorBridge(bridgeContext, 2);
            MiniLogger.traceApi(TAG, "thirdPartAppGetUserFace param null");
            return;
        }
        // Both ids must be non-empty. The check runs on the calling thread, so a bad request is
        // answered before any thread starts.
        final String corpId = params.getString(PARAM_KEY_CORP_ID);
        final String userId = params.getString(PARAM_KEY_USER_ID);
        final String appId = getMiniAppId(h5Event, bridgeContext);

        if (TextUtils.isEmpty(corpId) || TextUtils.isEmpty(userId)) {
            MiniAppUtil.callBackErrorBridge(bridgeContext, 2, "userId or corpId");
            MiniLogger.traceApi(TAG, "thirdPartAppGetUserFace userId or corpId null or empty");
            return;
        }
        // The face lookup starts on a new thread. A Throwable there, while building the model or
        // calling getUserFace, is answered with error code 3.
        ActivityUtils.newThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                try {
                    UserFaceModel userFaceModel = new UserFaceModel();
                    userFaceModel.userId = userId;
                    userFaceModel.corpId = corpId;
                    userFaceModel.appId = appId;
                    getUserFace(bridgeContext, userFaceModel);
                } catch (Throwable throwable) {
                    MiniAppUtil.callBackErrorBridge(bridgeContext, 3);
                    MiniLogger.traceApi(TAG, "thirdPartAppGetUserFace call getUserFace error. corpId:", corpId, "userId:", userId, "appId:", appId);
                }
            }
        });

    }

    /**
     * This action name is used for the department lookup. It is passed to the filter in onPrepare
     * and dispatched in handleEvent like the others.
     */
    private static final String THIRD_PART_GET_ORG_DEPT_INFO = "getDeptInfo";

    private void thirdPartAppGetOrgDeptInfo(H5Event h5Event, H5BridgeContext bridgeContext){
        JSONObject params = h5Event.getParam();
        if (null == params) {
            MiniAppUtil.callBackErrorBridge(bridgeContext, 2);
            MiniLogger.traceApi(TAG, "thirdPartAppGetOrgDeptInfo param null");
            return;
        }
        // An explicit orgId wins. Only when it is absent is corpId converted through the contact
        // service.
        Long orgId = params.getLong(PARAM_KEY_ORG_ID);
        if (null == orgId){
            String corpId = params.getString(PARAM_KEY_CORP_ID);
            orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);
        }
        JSONArray deptIdsJson = params.getJSONArray(PARAM_KEY_DEPT_IDS);
        // orgId must be positive and at least one dept id must be given; otherwise the reply is
        // error code 2 with "invalid parameter".
        if (orgId <= 0L
                || null == deptIdsJson
                || deptIdsJson.size() == 0) {
            MiniAppUtil.callBackErrorBridge(bridgeContext, 2, "invalid parameter");
            return;
        }
        // get depts
        List<Long> deptIds = JsonMapHelper.jsonArray2List(deptIdsJson, deptIdsJson.size(), new JsonMapHelper.Mapper1<Long, JSONArray, Integer>() {
            @Override
            public Long map(JSONArray jsonArray, Integer i) {
                return jsonArray.getLong(i);
            }
        });

        ContactInterface.getInterfaceImpl().getDepts(orgId, deptIds, new DataCallback<List<OrgDeptObject>>() {
            @Override
            public void onDataReceived(List<OrgDeptObject> orgDeptObjects) {
                // Finding no departments is a success with an empty deptList, not an error.
                if (CollectionUtils2.isEmpty(orgDeptObjects)) {
                    JSONObject emptyResult = new JSONObject();
                    emptyResult.put("deptList", new JSONArray());
                    bridgeContext.sendBridgeResult(emptyResult);
                    return;
                }
                JSONObject result = new JSONObject();
                // Each department becomes an object with id, name, type and memberCount, taken
                // from the OrgDeptObject in list order.
                result.put("deptList", JsonMapHelper.list2JsonArray(orgDeptObjects, new JsonMapHelper.Mapper<JSONObject, OrgDeptObject>() {
                    @Override
                    public JSONObject map(OrgDeptObject orgDeptObject) {
                        JSONObject result = new JSONObject();
                        result.put(MiniappOpenDataPlugin.JSON_KEY_ID, orgDeptObject.deptId);
                        result.put(MiniappOpenDataPlugin.JSON_KEY_NAME, orgDeptObject.deptName);
                        result.put(MiniappOpenDataPlugin.JSON_KEY_TYPE, orgDeptObject.mDeptType);
                        result.put(MiniappOpenDataPlugin.JSON_KEY_MEMBER_COUNT, orgDeptObject.memberCount);
                        return result;
                    }
                }));
                bridgeContext.sendBridgeResult(result);
            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onException(String code, String reason) {
                // A service failure becomes error code 10, carrying the method name, code and
                // reason.
                MiniAppUtil.callBackErrorBridge(bridgeContext, 10, "getDepts", code, reason);
                MiniLogger.traceApi(TAG, "getDepts fail code:" + code + " reason:" + reason);
            }
        });

    }

    private void thirdPartAppGetUserSensitiveField(H5Event h5Event, final H5BridgeContext bridgeContext){
        JSONObject params = h5Event.getParam();
        if (null == params) {
            MiniAppUtil.callBackErrorBridge(bridgeContext, 2);
            MiniLogger.traceApi(TAG, "thirdPartAppGetUserSensitiveField param null");
            return;
        }
        final String corpId = params.getString(PARAM_KEY_CORP_ID);
        // Contact.parseStaffIdList turns the userIds array into string ids. A missing corpId or an
        // empty id list is answered with error code 2.
        final List<String> userIdList = Contact.parseStaffIdList(params.getJSONArray(PARAM_KEY_USER_IDS));

       if (TextUtils.isEmpty(corpId) || CollectionUtils2.isEmpty(userIdList)) {
           MiniAppUtil.callBackErrorBridge(bridgeContext, 2, "userId or corpId");
           MiniLogger.traceApi(TAG, "thirdPartAppGetUserSensitiveField corpId or userId is null or empty");
           return;
        }

       // use user id list to get user sensitive info.
       ContactInterface.getInterfaceImpl().getOrgEmployeeByCorpIdAndStaffIds(corpId, userIdList, true, false,false, false, new DataCallback<List<OrgEmployeeExtensionObject>>() {

           @Override
           public void onDataReceived(List<OrgEmployeeExtensionObject> orgEmployeeObjects) {
               // Unlike getDeptInfo, an empty answer here is error code 12 rather than an empty
               // list.
               if (CollectionUtils2.isEmpty(orgEmployeeObjects)) {
                   MiniAppUtil.callBackErrorBridge(bridgeContext, 12, "server return null");
                   MiniLogger.traceApi(TAG, "thirdPartAppGetUserSensitiveField server return null");
                   return;
               }

               JSONObject jsonRet = new JSONObject();
               try {
                   JSONArray userEmployees = new JSONArray();
                   for (OrgEmployeeExtensionObject orgEmployeeObject : orgEmployeeObjects) {
                       // Null records are skipped, and each field is added only when it is
                       // non-empty. An employee can therefore come back as an empty object.
                       if (null == orgEmployeeObject) {
                           continue;
                       }
                       JSONObject employee = new JSONObject();
                       // userId
                       if (!TextUtils.isEmpty(orgEmployeeObject.orgStaffId)) {
                           employee.put("userId", orgEmployeeObject.orgStaffId);
                       }
                       // nick name
                       if (!TextUtils.isEmpty(orgEmployeeObject.orgUserName)) {
                           employee.put("nick", orgEmployeeObject.orgUserName);
                       }
                       // orgTitle
                       if (!TextUtils.isEmpty(orgEmployeeObject.orgTitle)) {
                           employee.put("orgTitle", orgEmployeeObject.orgTitle);
                       }
                       // deptList
                       if (!CollectionUtils2.isEmpty(orgEmployeeObject.deptList)) {
                           // deptList is written whenever the source list is non-empty. If every
                           // dept is skipped for lacking a name, it is still written as an empty
                           // array.
                           JSONArray deptList = new JSONArray();
                           for (OrgDeptObject orgDeptObject : orgEmployeeObject.deptList) {
                               // create a mini object. fuilled with dept name only now.
                               if (null == orgDeptObject || TextUtils.isEmpty(orgDeptObject.deptName)) {
                                   continue;
                               }

                               JSONObject dept = new JSONObject();
                               dept.put("deptName", orgDeptObject.deptName);
                               deptList.add(dept);
                           }
                           employee.put("deptList", deptList);
                       }
                       userEmployees.add(employee);
                   }
                   // The reply has the shape {userEmployees: [{userId, nick, orgTitle, deptList:
                   // [{deptName}]}]}, with missing fields left out of each employee.
                   jsonRet.put("userEmployees", userEmployees);
                   bridgeContext.sendBridgeResult(jsonRet);
               }catch (JSONException e) {
                   MiniLogger.traceApi(TAG, "thirdPartAppGetUserSensitiveField error json");
               }
           }

           @Override
           public void onException(String s, String s1) {
               // The server's code and reason are only reaching the log as a fixed message; the
               // page gets error code 12 with "server error".
               MiniAppUtil.callBackErrorBridge(bridgeContext, 12, "server error");
               MiniLogger.traceApi(TAG,"thirdPartAppGetUserSensitiveField server error");
           }

           @Override
           public void onProgress(Object o, int i) {

           }
       });
    }

    private void getUidsByUserIds(String appId, String corpId, List<String> userIdList,final H5BridgeContext bridgeContext) {
        // Maps corp userIds of this app to uids through the open-data RPC. It then runs the same
        // profile merge as the openId path, but returns userIds.
        ServiceFactory.get(UserDataOpenIService.class).getUserOpenDataByUserId(appId, corpId, userIdList, new LoadCallback<List<UserOpenDataModel>>() {
            @Override
            public void onLoadSuccess(List<UserOpenDataModel> result) {
                List<Long> uidList = new ArrayList<Long>();
                Map<String, UserOpenDataModel> uidUserOpenDataMap = new HashMap<String, UserOpenDataModel>();
                if (null != result) {
                    // Every model is kept in the map by uid, so failed ids still produce an entry.
                    // Only models with an empty errMsg have their uid queued for a profile lookup.
                    // A later model with the same uid replaces the earlier one in the map.
                    for (UserOpenDataModel model : result) {
                        uidUserOpenDataMap.put(model.uid, model);
                        if (TextUtils.isEmpty(model.errMsg)) {
                            uidList.add(Long.valueOf(model.uid));
                        }
                    }
                }
                // first get user profile by uids.
                getUserProfileByUids(bridgeContext, uidList, uidUserOpenDataMap, RETURN_ID_TYPE_USER_ID);
            }

            @Override
            public void onException(String s, String s1, Throwable throwable) {
                // An RPC failure is answered with error code 10, carrying the method name and the
                // two returned strings.
                MiniAppUtil.callBackErrorBridge(bridgeContext, 10,"getUserOpenDataByUserId", s, s1);
                MiniLogger.traceApi(TAG, "getUserOpenDataByUserId fail", s, s1, throwable == null ? "" : throwable.getMessage());
            }
        });

    }

    private void getUidsByOpenIds(String appId, final List<String> openIdList, final H5BridgeContext bridgeContext) {
        // Works like getUidsByUserIds, but starts from openIds and returns openIds in the userId
        // field.
        ServiceFactory.get(UserDataOpenIService.class).getUserOpenDataByOpenId(appId, openIdList, new LoadCallback<List<UserOpenDataModel>>() {
            @Override
            public void onLoadSuccess(List<UserOpenDataModel> result) {
                List<Long> uidList = new ArrayList<Long>();
                Map<String, UserOpenDataModel> uidUserOpenDataMap = new HashMap<String, UserOpenDataModel>();
                if (null != result) {
                    // If the result is null, both collections stay empty. The reply is then a
                    // success with an empty data array.
                    for (UserOpenDataModel model : result) {
                        uidUserOpenDataMap.put(model.uid, model);
                        if (TextUtils.isEmpty(model.errMsg)) {
                            uidList.add(Long.valueOf(model.uid));
                        }
                    }
                }
                // first get user profile by uids.
                getUserProfileByUids(bridgeContext, uidList, uidUserOpenDataMap, RETURN_ID_TYPE_OPEN_ID);
            }

            @Override
            public void onException(String s, String s1, Throwable throwable) {
                MiniAppUtil.callBackErrorBridge(bridgeContext, 10,"getUserOpenDataByOpenId", s, s1);
                MiniLogger.traceApi(TAG, "getUserOpenDataByOpenId fail", s, s1, throwable == null ? "" : throwable.getMessage());
            }
        });
    }

    private void callBackResult(String integratedKey, List<UserProfileObject> userList, Map<String, UserOpenDataModel> uidUserOpenDataMap, H5BridgeContext bridgeContext) {
        // The uid key ignores the open-data map and returns the profiles as they are.
        if (TextUtils.equals(integratedKey,RETURN_ID_TYPE_UID)) {
            callBackUidResult(userList, bridgeContext);
            return;
        }
        JSONArray userInfoArray = new JSONArray();

        // With no open-data map, the reply is a success with an empty data array.
        if (null != uidUserOpenDataMap) {
            // fullfill all in user profile objects
            if (null != userList) {
                // Each processed uid is removed from the map, so what remains afterwards is the
                // ids with no returned profile. For example, take the map {"1": no errMsg, "2":
                // errMsg "e"} and the profiles [uid 1]. This gives an entry for 1 with its avatar,
                // nick and an empty errorMessage. It then gives an entry for 2 with empty avatar
                // and nick and errorMessage "e".
                for (UserProfileObject userProfileObject : userList) {
                    String uid = String.valueOf(userProfileObject.uid);
                    UserOpenDataModel userOpenDataModel = uidUserOpenDataMap.get(uid);

                    // A profile whose uid is not in the map adds no entry.
                    if (null != userOpenDataModel) {
                        JSONObject userInfoJson = new JSONObject();
                        // userid
                        userInfoJson.put(RETURN_USER_INFO_MODEL_KEY_USER_ID, getIdByIdTypeFromIdModel(integratedKey, userOpenDataModel));
                        // avatta
                        userInfoJson.put(RETURN_USER_INFO_MODEL_KEY_AVATART, userProfileObject.avatarMediaId);
                        // nick
                        userInfoJson.put(RETURN_USER_INFO_MODEL_KEY_NICK_NAME, userProfileObject.nick);
                        // error message
                        userInfoJson.put(RETURN_USER_INFO_MODEL_KEY_ERROR_MESSAGE, "");

                        userInfoArray.add(userInfoJson);
                    }
                    uidUserOpenDataMap.remove(uid);
                }
            }

            // add rest of users
            if (!uidUserOpenDataMap.isEmpty()) {
                // The leftovers come from a HashMap, so their order in data does not follow the
                // request order. A uid whose profile was requested but not returned lands here
                // with its own, possibly empty, errMsg.
                Set<String> uids = uidUserOpenDataMap.keySet();
                for (String uid : uids) {
                    UserOpenDataModel userOpenDataModel = uidUserOpenDataMap.get(uid);
                    if (null == userOpenDataModel) {
                        continue;
                    }
                    JSONObject userInfoJson = new JSONObject();
                    // userid
                    userInfoJson.put(RETURN_USER_INFO_MODEL_KEY_USER_ID, getIdByIdTypeFromIdModel(integratedKey, userOpenDataModel));
                    // avatta
                    userInfoJson.put(RETURN_USER_INFO_MODEL_KEY_AVATART, "");
                    // nick
                    userInfoJson.put(RETURN_USER_INFO_MODEL_KEY_NICK_NAME, "");
                    // error message
                    userInfoJson.put(RETURN_USER_INFO_MODEL_KEY_ERROR_MESSAGE, userOpenDataModel.errMsg);
                    userInfoArray.add(userInfoJson);
                }
            }

        }

        // success is set to true even when entries carry an errorMessage, so callers must check
        // each entry.
        JSONObject result = new JSONObject();
        result.put("success", true);
        result.put("data", userInfoArray);
        bridgeContext.sendBridgeResult(result);
    }

    /**
     * Here userId is the numeric uid from the profile, and no errorMessage key is added.
     */
    private void callBackUidResult(List<UserProfileObject> userList, H5BridgeContext bridgeContext) {
        JSONArray userInfoArray = new JSONArray();
        // add all users
        if (null != userList) {
            for (UserProfileObject userProfileObject : userList) {
                JSONObject userInfoJson = new JSONObject();
                // userid
                userInfoJson.put(RETURN_USER_INFO_MODEL_KEY_USER_ID, userProfileObject.uid);
                // avatta
                userInfoJson.put(RETURN_USER_INFO_MODEL_KEY_AVATART, userProfileObject.avatarMediaId);
                // nick
                userInfoJson.put(RETURN_USER_INFO_MODEL_KEY_NICK_NAME, userProfileObject.nick);
                userInfoArray.add(userInfoJson);
            }
        }

        JSONObject result = new JSONObject();
        result.put("success", true);
        result.put("data", userInfoArray);
        bridgeContext.sendBridgeResult(result);
    }

    /**
     * Starts from uid, so an unrecognised key returns the uid. For example, the key openId with
     * the model {uid "7", openId "o"} returns "o".
     */
    private String getIdByIdTypeFromIdModel(String integratedKey, UserOpenDataModel model) {
        String id = model.uid;
        switch (integratedKey) {
            case RETURN_ID_TYPE_UID:
                id = model.uid;
                break;
            case RETURN_ID_TYPE_OPEN_ID:
                id = model.openId;
                break;
            case RETURN_ID_TYPE_USER_ID:
                id = model.userId;
                break;
            default:
                // do nothing
                break;
        }
        return id;
    }

    private void getUserProfileByUids(final H5BridgeContext bridgeContext, final List<Long> uidList, final Map<String, UserOpenDataModel> uidUserOpenDataMap, final String integratedKey) {
        // if no user list
        if (null == uidList || uidList.isEmpty()) {
            callBackResult(integratedKey, null, uidUserOpenDataMap, bridgeContext);
            return;
        }

        ContactInterface.getInterfaceImpl().getUserProfileListByOnce(uidList, false, new DataCallback<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> uidUserProfileObjectMap) {
                // A null list from the service is answered with error code 10. Any list, even an
                // empty one, goes on to callBackResult.
                if (null == uidUserProfileObjectMap) {
                    MiniAppUtil.callBackErrorBridge(bridgeContext, 10,"no data");
                    MiniLogger.traceApi(TAG, "getUserProfileList received null data");
                    return;
                }

                callBackResult(integratedKey, uidUserProfileObjectMap, uidUserOpenDataMap, bridgeContext);
            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onException(String code, String reason) {
                // A service failure is answered with error code 10, carrying the code and reason.
                MiniAppUtil.callBackErrorBridge(bridgeContext, 10,"getUserOpenDataByOpenId", code, reason);
                MiniLogger.traceApi(TAG, "getUserOpenDataByOpenId fail", code, reason);
            }
        });
    }

    private void getUserFace(final H5BridgeContext bridgeContext, UserFaceModel userFaceModel) {
        // Without a bridge context there is nowhere to reply, so the call only logs.
        if (null == bridgeContext) {
            MiniLogger.traceApi(TAG, "getUserFace invalid bridgeContext");
            return;
        }

        if (null == userFaceModel) {
            MiniAppUtil.callBackErrorBridge(bridgeContext, 2, "userFaceModel is null");
            return;
        }

        // A non-null result is returned as faceUrl, hasFace, recordTime and userName. A null
        // result is answered with error code 10.
        DataCallback<UserFaceResult> callback = new DataCallback<UserFaceResult>() {
            @Override
            public void onDataReceived(UserFaceResult userFaceResult) {
                if (null != userFaceResult) {
                    JSONObject result = new JSONObject();
                    result.put("faceUrl", userFaceResult.faceUrl);
                    result.put("hasFace", userFaceResult.hasFace);
                    result.put("recordTime", userFaceResult.recordTime);
                    result.put("userName", userFaceResult.userName);
                    bridgeContext.sendBridgeResult(result);
                }else {
                    MiniAppUtil.callBackErrorBridge(bridgeContext, 10,"no data");
                    MiniLogger.traceApi(TAG, "getUserProfileList received null data");
                }
            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onException(String code, String reason) {
                MiniLogger.traceApi(TAG, "getUserOpenDataByOpenId fail", code, reason);
                MiniAppUtil.callBackErrorBridge(bridgeContext, 10,"getUserFace", code, reason);
            }
        };

        FaceBoxInterface.getInterfaceImpl().getUserFace(null, userFaceModel, callback);
    }

}
