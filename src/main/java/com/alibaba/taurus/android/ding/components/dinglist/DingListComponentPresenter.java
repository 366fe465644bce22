/*
 * Loads the four ding list tabs (all, unread, sent and comment notifications), converts the
 * returned models into list view objects and hands each result to the attached view. It also runs
 * the per-item actions (mark read, recall, delete), fetches a single ding's detail and queries the
 * unread count. Each list load takes a model stream, turns its value into a DingListResult with
 * exactly one tab filled in, and calls refreshDingList on the view, or showLoadError on failure.
 * Every list subscription is added to compositeDisposable, and onDestroy disposes it. Conversion
 * runs parseDO2VO, then buildDingListItem, then buildDingListContentVO, then
 * buildDingContentVOImpl; the body is decrypted first when the encryption module is on and the
 * body is marked as ciphertext. Read-state changes are broadcast through ServiceLocator2.post so
 * that other listeners can refresh.
 */
package com.alibaba.taurus.android.ding.components.dinglist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.android.ding.model.DingListUnReadModel;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.ding.componentmodel.dinglist.DingListComponentModel;
import com.alibaba.taurus.ding.inter.DingInnerService;
import com.alibaba.taurus.im.base.model.ding.DingReceiveModel;
import com.alibaba.taurus.ding.model.dinglist.DingListInfo;
import com.alibaba.taurus.ding.model.dinglist.DingListItemVO;
import com.alibaba.taurus.ding.readinfo.DingMsgReadStatusChangedMessage;
import com.alibaba.taurus.im.DingService;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.AudioDing;
import com.alibaba.taurus.im.base.dingvo.DingAttachment;
import com.alibaba.taurus.im.base.dingvo.FileDing;
import com.alibaba.taurus.im.base.dingvo.ImageDing;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.taurus.im.base.dingvo.VideoDing;
import com.alibaba.taurus.im.base.model.ding.DingListModel;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.base.model.ding.DingSendModel;

import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.DingContentVO;
import taurus.DingEncryptHelper;
import taurus.DingListResult;
import taurus.DingListTab;
import taurus.DingUtils2;
import taurus.ErrorInfo;
import taurus.FeatureSwitch6;
import taurus.Logger;
import taurus.NetworkClient;
import taurus.R;
import taurus.ResultCallback;
import taurus.ServiceLocator2;
import taurus.TaurusLogger;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Every asynchronous callback checks getView() for null before touching it, because a result can
 * arrive after the view has detached.
 */
public class DingListComponentPresenter extends BaseComponentPresenter<DingListComponentView> {

    private static final String TAG = "DingListComponentPresenter";

    /**
     * Supplies the list streams, each keyed by a cursor ding id and a load type string; it is
     * created once in the constructor.
     */
    private DingListComponentModel dingListComponentModel;

    /**
     * Collects every list subscription so that onDestroy can dispose them all with one call; the
     * field is never replaced.
     */
    private CompositeDisposable compositeDisposable;

    public DingListComponentPresenter() {
        dingListComponentModel = new DingListComponentModel();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onStart(Bundle parameter) {
    }

    /**
     * 获取所有钉
     */
    public void getAllDingList(DingListItemVO dingListItemVO, final String type) {
        // The cursor is the given item's dingId, or "" when the item is null. loadLatestData
        // passes null with "down", so that call queries with cursor "" and type "down". Only
        // allTab is filled in, and loadType echoes the caller's type.
        Disposable disposable = dingListComponentModel
            .getAllDingList(dingListItemVO == null ? "" : dingListItemVO.dingId, type).flatMap(dingListModel -> {
            // The inner source builds one DingListResult, emits it once and completes, so
            // parseDO2VO runs once per model value.
            return Observable.create((ObservableOnSubscribe<DingListResult>) emitter -> {
                DingListResult dingListResult = new DingListResult();
                dingListResult.allTab = parseDO2VO("all", dingListModel);
                dingListResult.loadType = type;
                emitter.onNext(dingListResult);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io());
        }).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<DingListResult>) dingListResult -> {
            TaurusLogger.warn(TAG, "queryDingList:refreshview begin");
            if (getView() != null) {
                getView().refreshDingList(dingListResult);
            }
            TaurusLogger.warn(TAG, "queryDingList:refreshview end");
        }, (Consumer<Throwable>) throwable -> {
            TaurusLogger.logException(TAG, "getAllDingList:", throwable);
            if (getView() != null) {
                getView().showLoadError();
            }
        });
        // Registered so that onDestroy can cancel a load still in flight before it calls into a
        // destroyed view.
        compositeDisposable.add(disposable);
    }

    /**
     * 获取未读钉
     */
    public void getUnreadDingList(DingListItemVO dingListItemVO, final String type) {
        // Same flow as getAllDingList, but it fills unreadTab and parses with the key "unread".
        Disposable disposable = dingListComponentModel
            .getUnreadDingList(dingListItemVO == null ? "" : dingListItemVO.dingId, type).flatMap(dingListModel -> {
            return Observable.create((ObservableOnSubscribe<DingListResult>) emitter -> {
                DingListResult dingListResult = new DingListResult();
                dingListResult.loadType = type;
                dingListResult.unreadTab = parseDO2VO("unread", dingListModel);
                emitter.onNext(dingListResult);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io());
        }).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<DingListResult>) dingListResult -> {
            if (getView() != null) {
                getView().refreshDingList(dingListResult);
            }
        }, (Consumer<Throwable>) throwable -> {
            TaurusLogger.logException(TAG, "getAllDingList:", throwable);
            if (getView() != null) {
                getView().showLoadError();
            }
        });
        compositeDisposable.add(disposable);
    }

    /**
     * @description: 单条消息标记为已读
     **/
    public void markRead(final DingListItemVO item) {
        // The source sent to the service depends on the content type. An item whose vo is an
        // AttachmentDing is marked with "session"; any other content is marked with "list".
        String source = "list";
        if (item.vo instanceof AttachmentDing) {
            source = "session";
        }
        // When no DingService is registered, the method does nothing: no request is sent and no
        // event is posted.
        DingService dingService = ServiceLocator2.getService(DingService.class);
        if (null != dingService) {
            dingService.requestDingEnabled(item.dingId, source, new ResultCallback<Boolean>() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    TaurusLogger.error(TAG, "markRead:" + errorInfo.code + "#" + errorInfo.message);
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    // The change is broadcast with the dingId only after the service confirms it;
                    // a failure is only logged, so listeners keep their old read state.
                    ServiceLocator2.post(new DingMsgReadStatusChangedMessage(item.dingId));
                }
            });
        }
    }

    /**
     * 所有消息标记为已读
     *
     * @param accountId 当前用户ID
     */
    public void markReadAll(String accountId) {
        // A null or empty accountId returns early with a warning and never reaches the service.
        if (TextUtils.isEmpty(accountId)) {
            TaurusLogger.warn(TAG, "markReadIAll: accountId is empty");
            return;
        }
        DingInnerService dingService = ServiceLocator2.getService(DingInnerService.class);
        if (null != dingService) {
            dingService.markReadAll(accountId, new ResultCallback<Boolean>() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    TaurusLogger.error(TAG, "markReadAll:" + errorInfo.code + "#" + errorInfo.message);
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    // Posts the message built from the int 1, unlike the single-ding overloads,
                    // which pass the dingId, and markReadAllDingComment, which passes 3.
                    ServiceLocator2.post(new DingMsgReadStatusChangedMessage(1));
                }
            });
        }
    }

    /**
     * 所有评论标记为已读
     *
     * @param accountId 当前用户ID
     */
    public void markReadAllDingComment(String accountId) {
        // Has the same empty-account guard as markReadAll, so the comment read state is untouched
        // when accountId is missing.
        if (TextUtils.isEmpty(accountId)) {
            TaurusLogger.warn(TAG, "markReadIAll: accountId is empty");
            return;
        }
        DingInnerService dingService = ServiceLocator2.getService(DingInnerService.class);
        if (null != dingService) {
            dingService.markReadAllDingComment(accountId, new ResultCallback<Boolean>() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    TaurusLogger.error(TAG, "markReadAllDingComment:" + errorInfo.code + "#" + errorInfo.message);
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    ServiceLocator2
                        .post(new DingMsgReadStatusChangedMessage(3));
                }
            });
        }
    }

    /**
     * 钉标记为已读
     */
    public void markRead(final String dingId, String source) {
        // The caller chooses source directly. Success and failure are handled as in the item
        // overload: post the dingId on success, log only on failure.
        DingService dingService = ServiceLocator2.getService(DingService.class);
        if (null != dingService) {
            dingService.requestDingEnabled(dingId, source, new ResultCallback<Boolean>() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    TaurusLogger.error(TAG, "markRead:" + errorInfo.code + "#" + errorInfo.message);
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    ServiceLocator2.post(new DingMsgReadStatusChangedMessage(dingId));
                }
            });
        }
    }

    /**
     * 撤回消息
     */
    public void recallDing(String dingId, final int position) {
        // position is handed back to the view's onItemChanged on success, so it must still match
        // the list the view showed when the action started.
        DingInnerService dingService = ServiceLocator2.getService(DingInnerService.class);
        if (null != dingService) {
            dingService.recallDing(dingId, new ResultCallback<Boolean>() {

                @Override
                public void onError(ErrorInfo errorInfo) {
                    // On failure the error is logged and, if the view is still attached, toasted
                    // with the error's display message using the content view's context.
                    TaurusLogger.error(TAG, "recallDing:" + errorInfo.code + "#" + errorInfo.message);
                    if (getView() != null) {
                        ToastUtil.show(getView().getContentView().getContext(), 2, errorInfo.getDisplayMessage());
                    }
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (getView() != null) {
                        getView().onItemChanged(position);
                    }
                }

            });
        }
    }

    /**
     * 删除消息
     */
    public void deleteDing(String dingId, final int position) {
        // Works like recallDing: position goes back through onItemChanged on success, and a
        // failure toasts the display message.
        DingInnerService dingService = ServiceLocator2.getService(DingInnerService.class);
        if (null != dingService) {
            dingService.deleteDing(dingId, new ResultCallback<Boolean>() {

                @Override
                public void onError(ErrorInfo errorInfo) {
                    TaurusLogger.error(TAG, "deleteDing:" + errorInfo.code + "#" + errorInfo.message);
                    if (getView() != null) {
                        ToastUtil.show(getView().getContentView().getContext(), 2, errorInfo.getDisplayMessage());
                    }
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (getView() != null) {
                        getView().onItemChanged(position);
                    }
                }

            });
        }
    }

    /**
     * 加载最新数据
     */
    public void loadLatestData() {
        // Starts three or four independent loads, each with a null cursor and "down". The comment
        // tab is loaded only when FeatureSwitch6.isCommentListEnabled() is true. Each load ends in
        // its own refreshDingList or showLoadError call, in whatever order the loads finish.
        if (getView() != null) {
            getView().showLoading();
        }
        this.getAllDingList(null, "down");
        this.getUnreadDingList(null, "down");
        this.getSentDingList(null, "down");
        if (FeatureSwitch6.isCommentListEnabled()) {
            this.getDingCommentList(null, "down");
        }
    }

    /**
     * 获取发送的消息
     */
    public void getSentDingList(DingListItemVO dingListItemVO, final String type) {
        // Same flow as getAllDingList, but it fills sentTab and parses with the key "sent".
        Disposable disposable = dingListComponentModel
            .getSentDingList(dingListItemVO == null ? "" : dingListItemVO.dingId, type).flatMap(dingListModel -> {
            return Observable.create((ObservableOnSubscribe<DingListResult>) emitter -> {
                DingListResult dingListResult = new DingListResult();
                dingListResult.loadType = type;
                dingListResult.sentTab = parseDO2VO("sent", dingListModel);
                emitter.onNext(dingListResult);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io());
        }).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<DingListResult>) dingListResult -> {
            if (getView() != null) {
                getView().refreshDingList(dingListResult);
            }
        }, (Consumer<Throwable>) throwable -> {
            TaurusLogger.logException(TAG, "getAllDingList:", throwable);
            if (getView() != null) {
                getView().showLoadError();
            }
        });
        compositeDisposable.add(disposable);
    }

    /**
     * 获取评论通知消息
     */
    public void getDingCommentList(DingListItemVO dingListItemVO, final String type) {
        // Same flow, but it fills commentTab and parses with the key "new_comment", which selects
        // the comment tab title.
        Disposable disposable = dingListComponentModel
            .getDingCommentList(dingListItemVO == null ? "" : dingListItemVO.dingId, type).flatMap(dingListModel -> {
            return Observable.create((ObservableOnSubscribe<DingListResult>) emitter -> {
                DingListResult dingListResult = new DingListResult();
                dingListResult.loadType = type;
                dingListResult.commentTab = parseDO2VO("new_comment", dingListModel);
                emitter.onNext(dingListResult);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io());
        }).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<DingListResult>) dingListResult -> {
            if (getView() != null) {
                getView().refreshDingList(dingListResult);
            }
        }, (Consumer<Throwable>) throwable -> {
            TaurusLogger.logException(TAG, "getAllDingList:", throwable);
            if (getView() != null) {
                getView().showLoadError();
            }
        });
        compositeDisposable.add(disposable);
    }

    /**
     * DO转VO
     */
    private DingListTab parseDO2VO(String key, DingListModel dingListModel) {
        // The key only picks the localized tab title and is stored on the tab; any key other than
        // "unread", "sent" or "new_comment" falls to the "all" title. For example, "sent" gives
        // ding_list_tab_sent, and "all" takes the default branch.
        String title;
        switch (key) {
            case "unread":
                title = AppContext2.getContext().getResources().getString(R.string.ding_list_tab_unread);
                break;
            case "sent":
                title = AppContext2.getContext().getResources().getString(R.string.ding_list_tab_sent);
                break;
            case "new_comment":
                title = AppContext2.getContext().getResources().getString(R.string.ding_list_tab_comment);
                break;
            default:
                title = AppContext2.getContext().getResources().getString(R.string.ding_list_tab_all);
                break;
        }
        // A null model is replaced with a new DingListModel, so a tab is still produced and the
        // fields below are read from an object, not from a null reference.
        if (dingListModel == null) {
            dingListModel = new DingListModel();
        }
        List<DingListItemVO> dingList = new ArrayList<>(dingListModel.dingList.size());
        // Iterates over a snapshot copy of dingList, so changes to the model's list after the copy
        // do not disturb the loop.
        List<DingListInfo> dataList = new ArrayList<>(dingListModel.dingList);
        for (DingListInfo dingModel : dataList) {
            // Items are converted one at a time, and an exception drops only that item after
            // logging it. For example, ten infos of which one throws yield a tab of nine items.
            try {
                DingListItemVO dingVO = buildDingListItem(dingModel);
                dingList.add(dingVO);
            } catch (Exception ex) {
                TaurusLogger.logException(TAG, "buildDingItem:", ex);
            }
        }
        // The unread counts and hasMore are copied unchanged from the model; the item filtering
        // above does not adjust them.
        DingListTab result = new DingListTab(key, title, dingList);
        result.unread = dingListModel.unread;
        result.commentsUnread = dingListModel.commentsUnread;
        result.hasMore = dingListModel.hasMore;
        return result;
    }

    /**
     * DO转VO
     */
    private DingListItemVO buildDingListItem(DingListInfo dingListModel) {
        // Maps one list entry into the row view object; buildDingItem is the matching mapper for a
        // DingModel.
        DingListItemVO dingItemVO = new DingListItemVO();
        dingItemVO.notifyType = dingListModel.notifyType;
        if (dingListModel.creator != null) {
            dingItemVO.senderUid = dingListModel.creator.userId;
            dingItemVO.senderAvatar = dingListModel.creator.avatar;
            dingItemVO.senderName = dingListModel.creator.userName;
            dingItemVO.senderOrgName = dingListModel.creator.orgName;
        }
        // For the creator's own dings, receiverList is never null (an empty list stands in) and
        // hasRead is left at the view object's default. For received dings, hasRead comes from
        // currentRead and receivers is copied even when null.
        if (dingListModel.currentCreator) {
            dingItemVO.receiverList = (dingListModel.receivers == null) ?
                new ArrayList<>(0) :
                dingListModel.receivers;
        } else {
            dingItemVO.hasRead = dingListModel.currentRead;
            dingItemVO.receiverList = dingListModel.receivers;
        }
        dingItemVO.isSent = dingListModel.currentCreator;
        dingItemVO.dingStatus = dingListModel.dingStatus;
        // When a source exists, ext is always non-null: a parse exception and a null parse result
        // both give an empty Ext. Without a source, ext stays at its default.
        if (dingListModel.source != null) {
            dingItemVO.sourceName = dingListModel.source.sourceName;
            dingItemVO.sourceId = dingListModel.source.sourceId;
            try {
                dingItemVO.ext = JSON.parseObject(dingListModel.source.ext, DingListItemVO.Ext.class);
            } catch (Exception e) {
                dingItemVO.ext = new DingListItemVO.Ext();
            }
            if (dingItemVO.ext == null) {
                dingItemVO.ext = new DingListItemVO.Ext();
            }
        }
        // sourceType is always "chat", whatever the model holds.
        dingItemVO.sourceType = "chat";
        dingItemVO.createTime = dingListModel.createTime;
        dingItemVO.modifyTime = dingListModel.modifyTime;
        dingItemVO.scheduleTime = dingListModel.scheduleTime;
        dingItemVO.dingId = dingListModel.dingId;
        // dingContentType must be set before the content is built, because buildDingListContentVO
        // overwrites it with "attachment" when decryption fails.
        dingItemVO.dingContentType = dingListModel.newDingBodyContentType;
        dingItemVO.vo = buildDingListContentVO(dingListModel, dingItemVO);
        dingItemVO.additionalTypes = new ArrayList<>();
        // A missing statistics block sets all four counters to 0 instead of leaving them at their
        // defaults.
        if (dingListModel.statistics != null) {
            dingItemVO.commentCount = dingListModel.statistics.commentCount;
            dingItemVO.unReadCommentCount = dingListModel.statistics.unreadCommentCount;
            dingItemVO.receiverCount = dingListModel.statistics.receiverCount;
            dingItemVO.unreadReceiverCount = dingListModel.statistics.unreadReceiverCount;
        } else {
            dingItemVO.commentCount = 0L;
            dingItemVO.unReadCommentCount = 0L;
            dingItemVO.receiverCount = 0L;
            dingItemVO.unreadReceiverCount = 0L;
        }
        // additionalTypes always ends up as a new list, empty unless the model supplies entries.
        if (dingListModel.additionalTypes != null && dingListModel.additionalTypes.size() > 0) {
            dingItemVO.additionalTypes.addAll(dingListModel.additionalTypes);
        }
        return dingItemVO;
    }

    /**
     * Public mapper for a single DingModel. It differs from buildDingListItem in three ways: read
     * state comes from DingReceiveModel, receivers come from DingSendModel, and comment counts are
     * read straight off the model with no statistics block.
     */
    public DingListItemVO buildDingItem(DingModel dingModel) {
        DingListItemVO dingItemVO = new DingListItemVO();
        dingItemVO.notifyType = dingModel.notifyType;
        if (dingModel.creator != null) {
            dingItemVO.senderUid = dingModel.creator.userId;
            dingItemVO.senderAvatar = dingModel.creator.avatar;
            dingItemVO.senderName = dingModel.creator.userName;
            dingItemVO.senderOrgName = dingModel.creator.orgName;
        }
        if (dingModel.isSent) {
            DingSendModel dingSent = new DingSendModel(dingModel);
            dingItemVO.receiverList = dingSent.receiverList;
        } else {
            DingReceiveModel dingSent = new DingReceiveModel(dingModel);
            // "read".equals(...) is null-safe, so any other status, including null, marks the item
            // unread.
            dingItemVO.hasRead = "read".equals(dingSent.readStatus);
            dingItemVO.receiverList = dingModel.receivers;
        }
        dingItemVO.isSent = dingModel.isSent;
        dingItemVO.dingStatus = dingModel.dingStatus;
        if (dingModel.source != null) {
            dingItemVO.sourceName = dingModel.source.sourceName;
            dingItemVO.sourceId = dingModel.source.sourceId;
            try {
                dingItemVO.ext = JSON.parseObject(dingModel.source.ext, DingListItemVO.Ext.class);
            } catch (Exception e) {
                dingItemVO.ext = new DingListItemVO.Ext();
            }
            if (dingItemVO.ext == null) {
                dingItemVO.ext = new DingListItemVO.Ext();
            }
        }
        dingItemVO.sourceType = "chat";
        dingItemVO.createTime = dingModel.createTime;
        dingItemVO.modifyTime = dingModel.modifyTime;
        dingItemVO.dingId = dingModel.dingId;
        // Copied before buildDingContentVO runs, which may replace dingContentType with the newer
        // content type or with "attachment".
        dingItemVO.dingContentType = dingModel.bodyType;
        // buildDingContentVO can also change bodyType, dingBody and textType on dingModel itself,
        // so the model read after this call may differ from the one passed in.
        dingItemVO.vo = buildDingContentVO(dingModel, dingItemVO);
        dingItemVO.scheduleTime = dingModel.scheduleTime;
        dingItemVO.additionalTypes = new ArrayList<>();
        dingItemVO.commentCount = dingModel.commentCount;
        dingItemVO.unReadCommentCount = dingModel.unReadCommentCount;
        // Extra types are appended to the fresh list; a null or empty source list leaves it empty.
        if (dingModel.additionalTypes != null && dingModel.additionalTypes.size() > 0) {
            dingItemVO.additionalTypes.addAll(dingModel.additionalTypes);
        }
        return dingItemVO;
    }

    /**
     * 根据dingListModel创建对应的DINGVO
     */
    private DingContentVO buildDingListContentVO(DingListInfo dingListModel, DingListItemVO dingItemVO) {
        // Decryption is tried only when the encryption feature is open and the text type is
        // "ciphertext" or null/empty; otherwise the body is parsed as plain JSON. A body tagged
        // with any other type skips decryption even when the feature is on.
        if (OpenEncryptModule.getInstance().isFeatureOpen() && (TextUtils
            .equals(dingListModel.newDingTextType, "ciphertext") || TextUtils
            .isEmpty(dingListModel.newDingTextType))) {
            try {
                // Text decryption is tried first. When it returns null, the body is Base64-decoded
                // (NO_WRAP) and decrypted as bytes with the source id, so this path needs a
                // non-null source.
                String text = DingEncryptHelper.decryptText(dingListModel.newDingBody);
                byte[] bytes = null;
                if (text != null) {
                    return buildDingContentVOImpl(dingListModel.newDingBodyContentType, text, dingItemVO);
                } else if (null != (bytes = DingEncryptHelper
                    .decryptChat(dingListModel.source.sourceId, Base64.decode(dingListModel.newDingBody, Base64.NO_WRAP)))) {
                    String byteBody = new String(bytes);
                    return buildDingContentVOImpl(dingListModel.newDingBodyContentType, byteBody, dingItemVO);
                } else {
                    // When both decryptions return null, the content type is forced to
                    // "attachment" so that it matches the AttachmentDing placeholder returned.
                    dingItemVO.dingContentType = "attachment";
                    return buildDefalutDingContentVOImpl();
                }
            } catch (Exception e) {
                dingItemVO.dingContentType = "attachment";
                return buildDefalutDingContentVOImpl();
            }
        } else {
            return buildDingContentVOImpl(dingListModel.newDingBodyContentType, dingListModel.newDingBody, dingItemVO);
        }
    }

    /**
     * 根据DINGModel创建对应的DINGVO
     */
    public DingContentVO buildDingContentVO(DingModel dingModel, DingListItemVO dingItemVO) {
        // A non-empty newDingBody overrides the legacy fields on the model itself. For example,
        // newDingBodyContentType "picture" makes bodyType "picture" and sets the item's
        // dingContentType to match.
        if (!TextUtils.isEmpty(dingModel.newDingBody)) {
            dingItemVO.dingContentType = dingModel.newDingBodyContentType;//DING类型
            dingModel.bodyType = dingModel.newDingBodyContentType;
            dingModel.dingBody = dingModel.newDingBody;
            dingModel.textType = dingModel.newDingTextType;
        }
        // Same decryption rule as buildDingListContentVO, but it tests the possibly overridden
        // textType and dingBody.
        if (OpenEncryptModule.getInstance().isFeatureOpen() && (TextUtils
            .equals(dingModel.textType, "ciphertext") || TextUtils.isEmpty(dingModel.textType))) {
            try {
                String text = DingEncryptHelper.decryptText(dingModel.dingBody);
                byte[] bytes = null;
                if (text != null) {
                    return buildDingContentVOImpl(dingModel.bodyType, text, dingItemVO);
                } else if (null != (bytes = DingEncryptHelper
                    .decryptChat(dingModel.source.sourceId, Base64.decode(dingModel.dingBody, Base64.NO_WRAP)))) {
                    String byteBody = new String(bytes);
                    return buildDingContentVOImpl(dingModel.bodyType, byteBody, dingItemVO);
                } else {
                    dingItemVO.dingContentType = "attachment";
                    return buildDefalutDingContentVOImpl();
                }
            } catch (Exception e) {
                dingItemVO.dingContentType = "attachment";
                return buildDefalutDingContentVOImpl();
            }
        } else {
            // Plaintext bodies are parsed directly, and any exception propagates to the caller.
            return buildDingContentVOImpl(dingModel.bodyType, dingModel.dingBody, dingItemVO);
        }
    }

    /***
     * 默认类型
     * */
    private DingContentVO buildDefalutDingContentVOImpl() {
        // The placeholder carries only the localized ding_parse_default text; it has no
        // attachments.
        AttachmentDing dingAttachmentVO = new AttachmentDing();
        String text = AppContext2.getContext().getString(R.string.ding_parse_default);
        dingAttachmentVO.text = text;
        return dingAttachmentVO;
    }

    /***
     * 实际的构造方法
     * */
    private DingContentVO buildDingContentVOImpl(String bodyType, String body, DingListItemVO dingItemVO) {
        DingContentVO dingContentVO = null;

        // The body is parsed as a JSON object once, and bodyType picks which fields are read from
        // it. A parse failure here is not caught locally.
        JSONObject bodyObj = JSON.parseObject(body);
        switch (bodyType) {
            case "text":
                dingContentVO = new TextDing(bodyObj.getString("text"));
                break;
            case "voice":
                // A voice body turns mediaId into a media URL, appends the item's request
                // parameters, and reads duration as an int.
                dingContentVO = new AudioDing(appendRequestParams(DingUtils2.toSecureUrl(bodyObj.getString
                    ("mediaId")), dingItemVO), bodyObj.getIntValue("duration"));
                break;
            case "picture":
                ImageDing imageDingVO = new ImageDing(appendRequestParams(DingUtils2
                    .toSecureUrl(bodyObj.getString("mediaId")), dingItemVO), bodyObj.getIntValue("width"),
                    bodyObj.getIntValue("height"));
                // A picture keeps its raw mediaId as well as its URL.
                imageDingVO.mediaId = bodyObj.getString("mediaId");
                try {
                    // The linked message is looked up by sourceId and ext.msgId parsed as a long.
                    // A null ext or a non-numeric msgId leaves message unset without failing the
                    // item.
                    imageDingVO.message = DingUtils2.getMessageByIdSync(dingItemVO.sourceId, Long.parseLong(dingItemVO.ext.msgId));
                } catch (Exception ex) {
                }
                dingContentVO = imageDingVO;
                break;
            case "video":
                // A video builds two URLs, the cover from coverMediaId and the media from mediaId,
                // both with request parameters appended; duration and fileSize are read as longs.
                dingContentVO = new VideoDing(
                    appendRequestParams(DingUtils2.toSecureUrl(bodyObj.getString("coverMediaId")), dingItemVO),
                    appendRequestParams(DingUtils2.toSecureUrl(bodyObj.getString("mediaId")), dingItemVO),
                    bodyObj.getIntValue("width"), bodyObj.getIntValue("height"),
                    bodyObj.getLongValue("duration"), bodyObj.getLongValue("fileSize"));
                break;
            // "file" and "spaceFile" share one mapping.
            case "file":
            case "spaceFile":
                FileDing fileDingVO = new FileDing(appendRequestParams(DingUtils2.toSecureUrl(bodyObj.getString
                    ("mediaId")), dingItemVO), bodyObj.getString("fileName"),
                    bodyObj.getLongValue("fileSize"));
                // dentryId and spaceId are stored only when both are non-empty, so a half-filled
                // pair is never kept.
                if (!TextUtils.isEmpty(bodyObj.getString("dentryId")) && !TextUtils
                    .isEmpty(bodyObj.getString("spaceId"))) {
                    fileDingVO.dentryId = bodyObj.getString("dentryId");
                    fileDingVO.spaceId = bodyObj.getString(("spaceId"));
                }
                // The icon path is derived from the file name.
                fileDingVO.iconPath = DingUtils2.getFileIcon(fileDingVO.fileName);
                dingContentVO = fileDingVO;
                break;
            case "URL":
                try {
                    // A URL body is deserialized whole into URLDing. A failure falls back to the
                    // placeholder, and the item keeps its "URL" content type.
                    URLDing dingUrlVO = JSON.parseObject(body, URLDing.class);
                    dingContentVO = dingUrlVO;
                } catch (Exception e) {
                    e.printStackTrace();
                    dingContentVO = buildDefalutDingContentVOImpl();
                }
                break;
            case "attachment":
                try {
                    // Every attachment gets an icon path from its file name. A null attachments
                    // list or a bad body throws inside the try and yields the placeholder.
                    AttachmentDing attachmentDingVO = JSON.parseObject(body, AttachmentDing.class);
                    for (DingAttachment localAttachment : attachmentDingVO.attachments) {
                        localAttachment.iconPath = DingUtils2.getFileIcon(localAttachment.fileName);
                    }
                    dingContentVO = attachmentDingVO;
                } catch (Exception e) {
                    e.printStackTrace();
                    dingContentVO = buildDefalutDingContentVOImpl();
                }
                break;
            default:
                // An unrecognized body type becomes a TextDing holding the localized message_low
                // string rather than an error.
                String text = AppContext2.getContext().getString(R.string.message_low);
                dingContentVO = new TextDing(text);
                break;
        }

        return dingContentVO;
    }

    private String appendRequestParams(String url, DingListItemVO dingItemVO) {
        // Delegates to DingUtils2, which receives the whole item along with the URL.
        return DingUtils2.appendItemParams(url, dingItemVO);
    }

    /**
     * The request goes to the path "/ding/load/unread.json" on the domain read from the env config
     * with argument 2, and the response is deserialized as DingListUnReadModel. The callback gets
     * exactly one outcome: a non-null model, a "-1" error for a null result, or the network error.
     */
    protected void getUnReadCount(final ResultCallback<DingListUnReadModel> callback) {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        String baseUrl = configService.getEnvConfig().getDomain(2);
        NetworkClient networkService = ServiceLocator2.getService(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setBaseUrl(baseUrl).setPath("/ding/load/unread.json");
        if (null != networkService) {
            networkService.sendAsync(builder.build(), DingListUnReadModel.class, new ResultCallback() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    Logger.error("DING", TAG, "getUnReadCount:" + errorInfo.code + ", " + errorInfo.message);
                    callback.onError(errorInfo);
                }

                @Override
                public void onSuccess(Object object) {
                    DingListUnReadModel dingModel = (DingListUnReadModel)object;
                    if (dingModel != null) {
                        callback.onSuccess(dingModel);
                    } else {
                        callback.onError(new ErrorInfo("-1", "result is null"));
                    }
                }
            });
        } else {
            // Without a NetworkClient, the failure is reported at once, before any request is
            // built into a call.
            callback.onError(new ErrorInfo("-1", "networkService is null"));
        }
    }

    /**
     * @description: 拉取指定Id的Ding
     **/
    public void getDingDetail(String dingId, final ResultCallback<DingModel> callback) {
        // callback.onSuccess fires only for a non-null ding whose status is not "withdrawn". A
        // withdrawn ding shows the withdrawn tip instead. Failures and null results are reported
        // only through hideLoadingView's toast; the callback's onFailure is not invoked.
        if (getView() != null) {
            getView().showLoading();
        }
        DingInnerService dingService = ServiceLocator2.getService(DingInnerService.class);
        if (null != dingService) {

            if (getView() != null) {
                getView().showLoading();
            }
            Logger.info("DING", TAG, "getDingDetail:" + dingId);
            dingService.getDingDetail(dingId, new ResultCallback<DingModel>() {

                @Override
                public void onError(ErrorInfo errorInfo) {
                    Logger.error("TaurusIm", TAG, "getDingDetail:" + errorInfo.code + "#" + errorInfo.message);
                    hideLoadingView(errorInfo.getDisplayMessage());
                }

                @Override
                public void onSuccess(DingModel dingModel) {
                    if (dingModel != null) {
                        if ("withdrawn".equals(dingModel.dingStatus)) {
                            Context appContext = AppContext2.getContext();
                            ToastUtil
                                .show(appContext, 0, appContext.getString(R.string.ding_attachent_withdrawn_tip));
                            hideLoadingView("");
                        } else {
                            // The callback runs before the loading indicator is hidden, so its
                            // work starts while the view still shows loading.
                            callback.onSuccess(dingModel);
                            hideLoadingView("");
                        }
                    } else {
                        hideLoadingView(AppContext2.getContext().getString(R.string.contact_service_not_avaliable));
                    }
                }

            });
        } else {
            hideLoadingView(AppContext2.getContext().getString(R.string.contact_service_not_avaliable));
        }
    }

    /**
     * Posts to the main handler, so it can be called from any callback thread. An empty message
     * hides the loading indicator without showing a toast.
     */
    private void hideLoadingView(final String message) {
        ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().hideLoading();
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.show(AppContext2.getContext(), 2, message);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // After the base teardown, all list subscriptions are disposed so that no pending refresh
        // or error call reaches the view.
        super.onDestroy();
        compositeDisposable.dispose();
    }
}
