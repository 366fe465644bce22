/*
 * Sends, edits, lists and manages ding messages through asynchronous network requests, and
 * prepares the ding creation screen for requests that come from a JS API. Each public method gets
 * the network client from ServiceLocator2, builds a request from a path and form parameters, and
 * turns the response into a call on the caller's ResultCallback, often reporting a plain true
 * instead of the response body. The list, read-status and detail queries add a second asynchronous
 * step: they look up users by account id through DingUserRepository to fill in avatars or User
 * objects before they answer. A failed list or detail lookup still answers with the data already
 * fetched, and a failed read-status lookup answers with an error. The class keeps no per-call
 * instance state, so its methods can be called in any order.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.ding.inter.DingInnerService;
import com.alibaba.taurus.ding.model.createding.DingReadInfoModel;
import com.alibaba.taurus.ding.model.dinglist.DingListInfo;
import com.alibaba.taurus.ding.model.dinglist.DingReadInfo;
import com.alibaba.taurus.ding.model.jsapi.JsApiDingModel;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.taurus.im.base.model.ding.DingListModel;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.base.model.ding.DingReadCountInfo;
import com.alibaba.taurus.im.base.model.ding.DingReadUnreadModel;
import com.alibaba.taurus.im.base.model.ding.DingSendModel;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no mutable fields. Every method gets the network client from ServiceLocator2 again and
 * builds its own request, so concurrent calls share no request state.
 */
public class DingInnerServiceImpl implements DingInnerService {
    /**
     * Tag passed to every TaurusLogger3 call in this class.
     */
    private static final String LOG_TAG = "DingInnerServiceImpl";

    /**
     * Posts a new ding, or re-sends an existing one when dingId is set, to the send path. The
     * response body is read as a String and not used, and success reaches the callback as true, so
     * callers learn only that the request succeeded.
     */
    @Override
    public void sendDing(DingSendModel dingSendModel, final ResultCallback<Boolean> callback) {
        NetworkClient networkClient = ServiceLocator2.get(NetworkClient.class);
        NetworkRequest.Builder reqBuilder = new NetworkRequest.Builder();
        // Clears the creator's avatar on the caller's own model before it is serialized, so the
        // creator JSON goes to the server with an empty avatar. The change stays on the model
        // after the call returns.
        dingSendModel.creator.avatar="";
        // Structured fields (creator, receivers, source, additionalTypes) are sent as fastjson
        // strings, and numeric fields go through the typed setters. The older body, bodyType and
        // textType fields are sent together with the newer dingBody fields.
        reqBuilder.setPath("/gov/ding/send.json")
                .putParam("creator", JSON.toJSONString(dingSendModel.creator))
                .putParam("receivers", JSON.toJSONString(dingSendModel.receiverList))
                .putParam("notifyType", dingSendModel.notifyType)
                .putParam("body", dingSendModel.dingBody)
                .putParam("bodyType", dingSendModel.bodyType)
                .putParam("source", JSON.toJSONString(dingSendModel.source))
                .putParam("textType", dingSendModel.textType)
                .putParam("dingBody", dingSendModel.newDingBody)
                .putParam("dingBodyContentType", dingSendModel.newDingBodyContentType)
                .putParam("dingBodyTextType", dingSendModel.newDingTextType)
                .putLongParam("scheduleTime", dingSendModel.scheduleTime)
                .putParam("additionalTypes", JSON.toJSONString(dingSendModel.additionalTypes))
                .putParam("scene", dingSendModel.scene)
                .putLongParam("remindTime", dingSendModel.remindTime)
                .putIntParam("remindType", dingSendModel.remindType);

        // A non-empty dingId adds that id and the urge flag as text, so urge true is sent as
        // "true". With a null or empty id neither parameter is added and the request is a plain
        // send.
        if (!TextUtils.isEmpty(dingSendModel.dingId)) {
            reqBuilder.putParam("dingId", dingSendModel.dingId);
            reqBuilder.putParam("urge", String.valueOf(dingSendModel.urge));
        }

        networkClient.sendAsync(reqBuilder.build(), String.class, new ResultCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // Errors are logged with their code and message and passed to the callback
                // unchanged.
                TaurusLogger3.error(LOG_TAG, "send:" + errorInfo.code + ", " + errorInfo.message);
                callback.onError(errorInfo);
            }

            @Override
            public void onSuccess(String result) {
                // When callback is null, a success is dropped without any log.
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

        });
    }

    /**
     * Edits an existing ding. Unlike the send methods, it sets an explicit base URL read from the
     * environment config, so this request can go to a different host than the requests that set
     * only a path. The creator is not sent and its avatar is not changed.
     */
    @Override
    public void modifyDing(DingSendModel dingSendModel, final ResultCallback<Boolean> callback) {
        String dingHost = ServiceLocator2.get(ConfigService.class).getEnvConfig().getString(2);
        NetworkClient networkClient = ServiceLocator2.get(NetworkClient.class);
        NetworkRequest.Builder reqBuilder = new NetworkRequest.Builder();
        reqBuilder.setBaseUrl(dingHost).setPath("/ding/modify")
                .putParam("dingId", dingSendModel.dingId)
                .putParam("receivers", JSON.toJSONString(dingSendModel.receiverList))
                .putParam("notifyType", dingSendModel.notifyType)
                .putParam("body", dingSendModel.dingBody)
                .putParam("dingBody", dingSendModel.newDingBody)
                .putParam("dingBodyContentType", dingSendModel.newDingBodyContentType)
                .putBooleanParam("requireNotify", dingSendModel.requireNotify)
                .putParam("modifyType", dingSendModel.modifyType)
                .putParam("dingBodyTextType", dingSendModel.newDingTextType);

        // The response is decoded as a Boolean and passed on unchanged. A false from the server
        // reaches the callback as false; sendDing, by contrast, always reports true.
        networkClient.sendAsync(reqBuilder.build(), Boolean.class, new ResultCallback<Boolean>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                TaurusLogger3.error(LOG_TAG, "modifyDing:" + errorInfo.code + ", " + errorInfo.message);
                callback.onError(errorInfo);
            }

            @Override
            public void onSuccess(Boolean result) {
                if (callback != null) {
                    callback.onSuccess(result);
                } else {
                    // A missing callback is logged together with the result, not dropped silently.
                    TaurusLogger3.error(LOG_TAG, "modifyDing:callback is null,result:" + result);
                }
            }
        });
    }


    /**
     * Sends the same request as sendDing to the ISV send path, adding the logged-in tenant id from
     * LoginManager and leaving out the remind fields. It also clears the creator's avatar on the
     * caller's model and reports a plain true on success.
     */
    @Override
    public void sendDing4JsApiV2(DingSendModel dingSendModel, final ResultCallback<Boolean> callback) {
        NetworkClient networkClient = ServiceLocator2.get(NetworkClient.class);
        NetworkRequest.Builder reqBuilder = new NetworkRequest.Builder();
        dingSendModel.creator.avatar="";
        reqBuilder.setPath("/ding/isv/send.json")
                .putParam("creator", JSON.toJSONString(dingSendModel.creator))
                .putParam("receivers", JSON.toJSONString(dingSendModel.receiverList))
                .putParam("notifyType", dingSendModel.notifyType)
                .putParam("body", dingSendModel.dingBody)
                .putParam("bodyType", dingSendModel.bodyType)
                .putParam("source", JSON.toJSONString(dingSendModel.source))
                .putParam("textType", dingSendModel.textType)
                .putParam("dingBody", dingSendModel.newDingBody)
                .putParam("dingBodyContentType", dingSendModel.newDingBodyContentType)
                .putParam("dingBodyTextType", dingSendModel.newDingTextType)
                .putLongParam("scheduleTime", dingSendModel.scheduleTime)
                .putParam("additionalTypes", JSON.toJSONString(dingSendModel.additionalTypes))
                .putParam("tenantId", LoginManager.getInstance().getTenantId())
                .putParam("scene", dingSendModel.scene);
        // Same dingId and urge rule as in sendDing.
        if (!TextUtils.isEmpty(dingSendModel.dingId)) {
            reqBuilder.putParam("dingId", dingSendModel.dingId);
            reqBuilder.putParam("urge", String.valueOf(dingSendModel.urge));
        }

        networkClient.sendAsync(reqBuilder.build(), String.class, new ResultCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                TaurusLogger3.error(LOG_TAG, "sendDing4JsApiV2:" + errorInfo.code + ", " + errorInfo.message);
                callback.onError(errorInfo);
            }

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    // Each successful response string is written to the error log before true is
                    // reported.
                    TaurusLogger3.error(LOG_TAG, "sendDing4JsApiV2:" + result);
                    callback.onSuccess(true);
                }
            }

        });
    }

    /**
     * Marks all dings of the given account as read. If ServiceLocator2 returns no NetworkClient,
     * the method returns without sending anything and without calling the callback, so the caller
     * gets no answer. Whatever Boolean the server returns, success is reported as true.
     */
    @Override
    public void markReadAll(String userId, final ResultCallback<Boolean> callback) {
        NetworkClient networkClient = ServiceLocator2.get(NetworkClient.class);
        if (networkClient == null) {
            return;
        }
        NetworkRequest.Builder reqBuilder = new NetworkRequest.Builder();
        reqBuilder.setPath("/ding/markReadAll")
                .putParam("accountId", userId);
        networkClient.sendAsync(reqBuilder.build(), Boolean.class, new ResultCallback<Boolean>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                TaurusLogger3.error(LOG_TAG, "markRead:" + errorInfo.code + ", " + errorInfo.message);
                callback.onError(errorInfo);
            }

            @Override
            public void onSuccess(Boolean result) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * Works like markReadAll but for ding comments. It has the same silent return when no network
     * client is available and the same fixed true on success.
     */
    @Override
    public void markReadAllDingComment(String userId, ResultCallback<Boolean> callback) {
        NetworkClient networkClient = ServiceLocator2.get(NetworkClient.class);
        if (networkClient == null) {
            return;
        }
        NetworkRequest.Builder reqBuilder = new NetworkRequest.Builder();
        reqBuilder.setPath("/ding/comment/markReadAll")
                .putParam("accountId", userId);
        networkClient.sendAsync(reqBuilder.build(), Boolean.class, new ResultCallback<Boolean>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                TaurusLogger3.error(LOG_TAG, "markReadALLDingComment:" + errorInfo.code + ", " + errorInfo.message);

                callback.onError(errorInfo);
            }

            @Override
            public void onSuccess(Boolean result) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * Fetches one page of the ding list for a tab, starting at startCursor and going in the given
     * direction. It then fills in each creator's avatar from the user repository before answering.
     */
    @Override
    public void queryDingList(String tab, String startCursor, String type, final ResultCallback<DingListModel> callback) {
        TaurusLogger3.warn(LOG_TAG, "queryDingList:begin");

        // With a null callback nothing is requested at all, because the page could not be
        // delivered to anyone.
        if (null != callback) {
            NetworkClient networkClient = ServiceLocator2.get(NetworkClient.class);
            NetworkRequest.Builder reqBuilder = new NetworkRequest.Builder();
            // The cursor and direction are sent as given. The page size is fixed at "20" and
            // callers cannot change it.
            reqBuilder.setPath("/ding/query/list.json")
                    .putParam("tab", tab)
                    .putParam("startCursor", startCursor)
                    .putParam("direction", type)
                    .putParam("pageSize", "20");
            networkClient.sendAsync(reqBuilder.build(), DingListModel.class, new ResultCallback<DingListModel>() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    TaurusLogger3.error(LOG_TAG, "queryDingList:" + errorInfo.code + ", " + errorInfo.message);
                    callback.onError(errorInfo);
                }

                @Override
                public void onSuccess(final DingListModel data) {
                    // A null response becomes an empty DingListModel, so a success never carries
                    // null. A response without a dingList is passed on as it is and skips the user
                    // lookup.
                    if (null == data) {
                        TaurusLogger3.error(LOG_TAG, "queryDingList: data is empty");
                        callback.onSuccess(new DingListModel());
                    } else if (null == data.dingList) {
                        callback.onSuccess(data);
                    } else {
                        final List<DingListInfo> dingList = data.dingList;

                        // Collects one account id per ding, in list order and with duplicates.
                        // Dings created by "a", "b" and "a" give ["a","b","a"].
                        List<String> accountIdList = new ArrayList<>(dingList.size());
                        for (DingListInfo info : dingList) {
                            accountIdList.add(info.creator.userId);
                        }

                        // The avatar lookup is a second asynchronous step. Only one of the two
                        // consumers below runs, so each successful page request is answered
                        // exactly once.
                        DingUserRepository.getUsersByAccountIds(accountIdList)
                                .subscribe(
                                        new Consumer<List<User>>() {
                                            @Override
                                            public void accept(List<User> userList) throws Exception {
                                                // 获取用户的头像信息
                                                for (User user : userList) {
                                                    // Every ding whose creator id equals the user's
                                                    // account id gets that user's avatar. With the ids
                                                    // above, a single user "a" fills both of its dings.
                                                    // Creators with no matching user keep their avatar
                                                    // as it was. The nested loop makes users-times-dings
                                                    // comparisons.
                                                    for (DingListInfo info : dingList) {
                                                        if (info.creator.userId.equals(user.accountId)) {
                                                            info.creator.avatar = user.avatar;
                                                        }
                                                    }
                                                }

                                                callback.onSuccess(data);
                                                TaurusLogger3.warn(LOG_TAG, "queryDingList:end");
                                            }
                                        },
                                        new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                // A failed lookup is logged and the page is still
                                                // delivered without avatars, so loading the list
                                                // does not fail because of user data.
                                                TaurusLogger3.logError(LOG_TAG, "queryDingList#getStaffList:", throwable);
                                                callback.onSuccess(data);
                                                TaurusLogger3.warn(LOG_TAG, "queryDingList:end");
                                            }
                                        }
                                );
                    }
                }
            });
        }
    }

    /**
     * Fetches the read and unread receivers of one ding and turns their ids into User objects,
     * split into read and unread lists. The callback is a raw type; every success path passes it a
     * DingReadInfoModel.
     */
    @Override
    public void queryDingReadInfo(String dingId, final ResultCallback callback) {
        if (null != callback) {
            NetworkClient networkClient = ServiceLocator2.get(NetworkClient.class);
            NetworkRequest.Builder reqBuilder = new NetworkRequest.Builder();
            reqBuilder.setPath("/gov/ding/readList.json")
                    .putParam("dingId", dingId);

            networkClient.sendAsync(reqBuilder.build(), DingReadUnreadModel.class, new ResultCallback<DingReadUnreadModel>() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    TaurusLogger3.error(LOG_TAG, "queryDingReadInfo:" + errorInfo.code + ", " + errorInfo.message);
                    callback.onError(errorInfo);
                }

                @Override
                public void onSuccess(final DingReadUnreadModel data) {
                    // A null response gives an empty model, not an error.
                    if (null == data) {
                        TaurusLogger3.error(LOG_TAG, "queryDingReadInfo: data is empty");
                        callback.onSuccess(new DingReadInfoModel());
                    } else {
                        // accountIdList gathers ids from both server lists for one combined
                        // lookup. The two separate lists remember which side each id came from.
                        // Either server list may be null and is then skipped.
                        List<String> accountIdList = new ArrayList<>();

                        final List<String> readUserIdList = new ArrayList<>();
                        final List<String> unreadUserIdList = new ArrayList<>();

                        if (null != data.readList) {
                            for (DingModel.Target user : data.readList) {
                                accountIdList.add(user.userId);
                                readUserIdList.add(user.userId);
                            }
                        }

                        if (null != data.unreadList) {
                            for (DingModel.Target user : data.unreadList) {
                                accountIdList.add(user.userId);
                                unreadUserIdList.add(user.userId);
                            }
                        }

                        DingUserRepository.getUsersByAccountIds(accountIdList)
                                .subscribe(
                                        new Consumer<List<User>>() {
                                            @Override
                                            public void accept(List<User> userList) throws Exception {
                                                DingReadInfoModel resultData = new DingReadInfoModel();
                                                resultData.readList = new ArrayList<>();
                                                resultData.unreadList = new ArrayList<>();

                                                // Users are sorted into the lists by membership, in
                                                // the order the repository returns them, not in
                                                // server order. With read ["a"] and unread ["b"],
                                                // user "a" goes to readList and "b" goes to
                                                // unreadList. An id for which the repository returns
                                                // no user appears in neither list, and an id present
                                                // in both server lists appears in both.
                                                for (User user : userList) {
                                                    if (readUserIdList.contains(user.accountId)) {
                                                        resultData.readList.add(user);
                                                    }

                                                    if (unreadUserIdList.contains(user.accountId)) {
                                                        resultData.unreadList.add(user);
                                                    }
                                                }

                                                callback.onSuccess(resultData);
                                            }
                                        },
                                        new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                // On lookup failure the callback gets the "-1"
                                                // data-error, so the caller can tell this failure
                                                // apart from a ding that has no receivers.
                                                TaurusLogger3.error(LOG_TAG, "getStaffByAccountIds:" + throwable);
                                                callback.onError(new ErrorInfo("-1", AppContext2.getContext().getString(ResourceIds6.string.im_data_error)));
                                            }
                                        }
                                );
                    }
                }
            });
        }
    }

    /**
     * Loads read-count entries one page at a time, starting from a cursor.
     */
    @Override
    public void queryDingReadCountInfo(String queryStartIndex, int pageSize, ResultCallback<List<DingReadCountInfo>> callback) {
        if (null != callback) {
            NetworkClient networkClient = ServiceLocator2.get(NetworkClient.class);
            NetworkRequest.Builder reqBuilder = new NetworkRequest.Builder();
            // A null or empty cursor is sent as "". A pageSize of 0 is replaced by 20, so 0 sends
            // "20" and 15 sends "15". Negative sizes are sent as given.
            reqBuilder.setPath("/gov/ding/batchLoad.json")
                    .putParam("startCursor", TextUtils.isEmpty(queryStartIndex) ? "" : queryStartIndex)
                    .putParam("pageSize", pageSize == 0 ? "20" : String.valueOf(pageSize));
            networkClient.sendAsync(reqBuilder.build(), DingReadInfo.class, new ResultCallback<DingReadInfo>() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    TaurusLogger3.error(LOG_TAG, "queryDingReadCountInfo: data is empty");
                    callback.onError(errorInfo);
                }

                @Override
                public void onSuccess(DingReadInfo infoData) {
                    // Only the inner data list is passed on. A null response or a null list gives
                    // an empty ArrayList, so a success never carries null.
                    if (null != infoData && null != infoData.data) {
                        callback.onSuccess(infoData.data);
                    } else {
                        TaurusLogger3.error(LOG_TAG, "queryDingReadCountInfo: data is empty");
                        callback.onSuccess(new ArrayList<DingReadCountInfo>(0));
                    }
                }
            });
        }
    }

    /**
     * Withdraws a ding. With a null callback or an empty dingId it returns at once, sending
     * nothing and calling nothing. Any successful response counts as true.
     */
    @Override
    public void withdrawDing(String dingId, ResultCallback<Boolean> callback) {
        if (null == callback || TextUtils.isEmpty(dingId)) {
            return;
        }

        NetworkClient networkClient = ServiceLocator2.get(NetworkClient.class);
        NetworkRequest.Builder reqBuilder = new NetworkRequest.Builder();
        reqBuilder.setPath("/ding/withdrawn")
                .putParam("dingId", dingId);
        networkClient.sendAsync(reqBuilder.build(), String.class, new ResultCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                TaurusLogger3.error(LOG_TAG, "queryDingReadCountInfo: data is empty");
                callback.onError(errorInfo);
            }

            @Override
            public void onSuccess(String s) {
                callback.onSuccess(true);
            }
        });

    }

    /**
     * Sends the markDeleted request for one ding. It returns early, as withdrawDing does, on a
     * null callback or an empty id, and reports true on any successful response.
     */
    @Override
    public void markDeleted(String dingId, ResultCallback<Boolean> callback) {
        if (callback == null || TextUtils.isEmpty(dingId)) {
            return;
        }

        NetworkClient networkClient = ServiceLocator2.get(NetworkClient.class);
        NetworkRequest.Builder reqBuilder = new NetworkRequest.Builder();
        reqBuilder.setPath("/ding/markDeleted")
                .putParam("dingId", dingId);
        networkClient.sendAsync(reqBuilder.build(), String.class, new ResultCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                TaurusLogger3.error(LOG_TAG, "queryDingReadCountInfo: data is empty");
                callback.onError(errorInfo);
            }

            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });

    }

    /**
     * Loads one ding's detail and works out whether the logged-in user sent it and what that
     * user's read status is. It then fills in the creator's avatar before answering. No request is
     * made when callback is null or dingId is empty.
     */
    @Override
    public void queryDingDetail(String dingId, final ResultCallback<DingModel> callback) {
        if (callback == null || TextUtils.isEmpty(dingId)) {
            return;
        }

        ServiceLocator2.get(ConfigService.class).getEnvConfig().getString(2);
        NetworkClient networkClient = ServiceLocator2.get(NetworkClient.class);
        NetworkRequest.Builder reqBuilder = new NetworkRequest.Builder();
        reqBuilder.setPath("/ding/getDetail")
                .putParam("dingId", dingId);
        networkClient.sendAsync(reqBuilder.build(), DingModel.class, new ResultCallback<DingModel>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                TaurusLogger3.error(LOG_TAG, "queryDingReadCountInfo: data is empty");
                callback.onError(errorInfo);
            }

            @Override
            public void onSuccess(final DingModel data) {
                // A null body is reported as an error with code "-1" and the localized data-error
                // string. The list queries, by contrast, answer a null body with an empty model.
                if (null == data) {
                    TaurusLogger3.error(LOG_TAG, "dingdetail: data is empty");
                    callback.onError(new ErrorInfo("-1", AppContext2.getContext().getString(ResourceIds6.string.im_data_error)));
                } else {
                    try {
                        // isSent is true when the creator's id equals the current user id from
                        // LoginManager. For a received ding with at least one receiver, readStatus
                        // is copied from the first receiver entry. A sent ding, or one with an
                        // empty receiver list, keeps the readStatus the server gave.
                        data.isSent = data.creator.userId.equals(LoginManager.getInstance().getUserId());
                        if (!data.isSent && !CollectionUtils2.isEmpty(data.receivers)) {
                            data.readStatus = data.receivers.get(0).readStatus;
                        }

                        // Only the creator is looked up, so only the creator's avatar is
                        // refreshed. Receivers stay as the server returned them.
                        List<String> accountIdList = new ArrayList<>();
                        accountIdList.add(data.creator.userId);
                        DingUserRepository.getUsersByAccountIds(accountIdList)
                                .subscribe(
                                        new Consumer<List<User>>() {
                                            @Override
                                            public void accept(List<User> userList) throws Exception {
                                                for (User user : userList) {
                                                    if (data.creator.userId.equals(user.accountId)) {
                                                        data.creator.avatar = user.avatar;
                                                    }
                                                }

                                                callback.onSuccess(data);
                                            }
                                        },
                                        new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                // A failed lookup still delivers the detail, with
                                                // the avatar as the server returned it.
                                                TaurusLogger3.logError(LOG_TAG, "dingdetail#getStaffList:", throwable);
                                                callback.onSuccess(data);
                                            }
                                        }
                                );
                    } catch (Exception e) {
                        // Any exception thrown while these fields are worked out, for example from
                        // a missing creator, leads to the same "-1" data-error callback as a null
                        // body.
                        callback.onError(new ErrorInfo("-1", AppContext2.getContext().getString(ResourceIds6.string.im_data_error)));
                        TaurusLogger3.error(LOG_TAG, "dingdetail: json parse to object error:");
                    }
                }
            }
        });
    }
    /**
     * Checks a JS API request to create a ding and, if it passes, opens the ding creation screen
     * with a prefilled JsApiDingModel. The ding itself is not sent here. Only failures reach the
     * callback: every rejection uses error code "2", and any exception while reading param ends in
     * "param error!".
     */
    @Override
    public void createJsApiDing(Context activity, JSONObject param, ResultCallback<JSONObject> callback, int from) {
        String text = "";
        try {
            // users is a JSON array string, parsed with fastjson into a list of id strings.
            String users = param.optString("users");
            List<String> userList = JSON.parseArray(users, String.class);
            text = param.optString("text");
            String alertType = param.optString("alertType");
            if (!param.isNull("bizType")) {
                param.optInt("bizType");
            }
            com.alibaba.fastjson.JSONObject alertModel = null;
            if (!param.isNull("alertDate")) {
                JSONObject alertDataObj = param.optJSONObject("alertDate");
                if (alertDataObj != null) {
                    alertModel = new com.alibaba.fastjson.JSONObject();
                    alertModel.put("format", alertDataObj.optString("title"));
                    alertModel.put("value", alertDataObj.optString("url"));
                }
            }
            String corpId = param.optString("corpId");
            // Only type 0 (text) and type 2 (link) pass this check. optInt returns 0 for a missing
            // key, so a request without a type is treated as a text ding.
            int type = param.optInt("type"); // 0: 文本钉; 1: 图片钉; 2: 链接钉
            if (type != 2 && type != 0) {
                callback.onError(newResult("2", "param error"));
                return;
            }
            boolean disableSelectUser = param.optBoolean("disableSelectUser");
            boolean disableEditText = param.optBoolean("disableEditText");
            // When the receiver list is locked, it must hold at least one user. This guarantees
            // that userList is non-null and non-empty where the receiver type is chosen below.
            if (disableSelectUser && (userList == null || userList.size() == 0)) {
                callback.onError(newResult("2", " users can't be empty"));
                return;
            }
            // The content type starts as "text"; only the link branch changes it.
            String contentType = "text";
            JsApiDingModel model = new JsApiDingModel(userList, corpId, "" + alertType.toString(), text, 0);
            if (type == 2) { // 链接钉
                // A link ding needs an attachment object. Its fields are read with optString, so
                // missing ones come back as "".
                JSONObject attachmentObj = param.optJSONObject("attachment");
                if (attachmentObj == null) {
                    callback.onError(newResult("2", "attachent can't be empty"));
                    return;
                }
                String bizName = attachmentObj.optString("bizName");
                String title = attachmentObj.optString("title");
                String url = attachmentObj.optString("url");
                String urlPc = attachmentObj.optString("urlPc");
                String image = attachmentObj.optString("image");
                String sendText = attachmentObj.optString("text");
                // Checks run in a fixed order and the first failure wins. The order is: empty
                // required fields; fields of only spaces; a 5000-character limit on the trimmed
                // text and its sensitive-word check; a limit of 50 for bizName and title and 500
                // for the attachment text; and a sensitive-word check over bizName, title, url,
                // urlPc and the attachment text joined together. For example, a title of "   "
                // passes the empty check but fails with "can't be blank". urlPc is optional but
                // still screened, and the outer text may be empty for a link ding.
                if (TextUtils.isEmpty(bizName) || TextUtils.isEmpty(title) || TextUtils.isEmpty(url)
                        || TextUtils.isEmpty(image) || TextUtils.isEmpty(sendText)) {
                    callback.onError(newResult("2", "attachment param can't be empty"));
                    return;
                } else if (bizName.trim().length() == 0 || title.trim().length() == 0 || url.trim().length() == 0
                        || image.trim().length() == 0 || sendText.trim().length() == 0) {
                    callback.onError(newResult("2", "attachment param can't be blank"));
                    return;
                } else if (text.trim().length() > 5000) {
                    callback.onError(newResult("2", "text length > 5000"));
                    return;
                } else if (DingUtils2.checkText(text)) {
                    callback.onError(newResult("2", "text can't contain sensitive words"));
                    return;
                } else if (bizName.trim().length() > 50) {
                    callback.onError(newResult("2", "attachent bizName length > 50"));
                    return;
                } else if (title.trim().length() > 50) {
                    callback.onError(newResult("2", "attachent title length > 50"));
                    return;
                } else if (sendText.trim().length() > 500) {
                    callback.onError(newResult("2", "attachent text length > 500"));
                    return;
                } else if (DingUtils2.checkText(bizName + title + url + urlPc + sendText)) {
                    callback.onError(newResult("2", "attachment param contain sensitive words"));
                    return;
                }


                // The checked attachment fields are packed into a URLDing, which is set on the
                // model. The content type then becomes "URL".
                URLDing vo = new URLDing(bizName,
                        title,
                        "", text,
                        image,
                        sendText,
                        url,
                        urlPc,
                        "");
                contentType = "URL";
                model.setVo(vo);
            } else if (type == 1) { // 图片钉
                contentType = "picture";
            } else { // 文本钉
                // A text ding needs non-empty text of at most 5000 characters after trimming, and
                // DingUtils2.checkText must return false for it.
                if (TextUtils.isEmpty(text)) {
                    callback.onError(newResult("2", "text can't be empty"));
                    return;
                } else if (text.trim().length() > 5000) {
                    callback.onError(newResult("2", "text length > 5000"));
                    return;
                } else if (DingUtils2.checkText(text)) {
                    callback.onError(newResult("2", "text can't contain sensitive words"));
                    return;
                }
            }
            // The disable flags from the request are inverted into the model's enable flags.
            model.setEnableChooseReceiver(!disableSelectUser);
            model.setEnableEditText(!disableEditText);
            // The receiver type is 2 when the user may choose receivers. Otherwise it is 1 for
            // more than one fixed user and 0 for exactly one. For example, disableSelectUser true
            // with three users gives 1.
            if (!disableSelectUser) {
                model.setReceiverType(2);
            } else if (userList.size() > 1) {
                model.setReceiverType(1);
            } else {
                model.setReceiverType(0);
            }
            // The caller's from value is stored as the send identity.
            model.setSendIdentity(from);
            // The model goes into the bundle as a Serializable, together with the content type and
            // the source marker "JsApi". The router then opens the /ding/create route with that
            // bundle.
            Bundle bundle = new Bundle();
            bundle.putSerializable("JsApiDingModel", model);
            bundle.putString("DingContentType", contentType);
            bundle.putString("DingSourceType", "JsApi");
            Router.getInstance().build("/ding/create").with(bundle).navigation(activity);
        } catch (Exception e) {
            // Catches anything thrown while param is read or checked, such as a malformed users
            // string, and reports the generic "param error!" with code "2".
            callback.onError(newResult("2", "param error!"));
            TaurusLogger3.debug(LOG_TAG, "isv create ding -- param error");
        }
    }

    /**
     * Wraps a code and a message in an ErrorInfo; createJsApiDing uses it for all of its
     * rejections.
     */
    private ErrorInfo newResult(String errorCode, String message) {
        return new ErrorInfo(errorCode, message);
    }

}
