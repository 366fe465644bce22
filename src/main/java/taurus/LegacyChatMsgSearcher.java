/*
 * Searches messages inside given conversations with a cursor-based sequence of three requests and
 * builds sender-enriched, newest-first record lists. searchWithFilter drives it: its emitter
 * resets the message buffer (and the cursors on a first page) and calls queryMessages, which
 * fetches file-tagged hits, then queryMessagesPaged, which runs a plain pass and then a typed pass
 * before emitting everything gathered; senderSearchObservable then pairs messages with users. The
 * time cursors and pageSize are static, so all instances and searches share them, while messages
 * and searchMode belong to the instance. fillChatMessages runs this for many conversations,
 * searchMessages for one, 20 at a time.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.taurus.models.SearchChatRecordModel;
import com.alibaba.taurus.models.SearchComplexModel;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 会话内消息搜索
 */
@Deprecated
public class LegacyChatMsgSearcher {
    private static final String TAG = "ChatMsgSearchUtil";
    /**
     * Static and overwritten by callers: fillChatMessages sets 999 and searchMessages sets 20, and
     * every later query of any instance uses the last value written.
     */
    public static int pageSize = 999;//分页查询

    /**
     * End-time cursors, one per request kind (plain pass, typed pass, file-tag query); 0 means the
     * current time. Each is set to one less than the createdAt of a page's last hit, e.g. 1700
     * becomes 1699, so the next page ends just before it.
     */
    private static long lastTimeContent = 0;
    private static long lastTimeFile = 0;
    private static long lastTimeCid = 0;
    /**
     * Replaced on every searchWithFilter run and filled by both query methods before being
     * emitted.
     */
    private ArrayList<MessageSearchResult> messages;
    /**
     * Starts at 0; queryMessagesPaged moves it to 1 after the plain pass and to -1 after the typed
     * pass, so any value other than 1 starts with the plain pass.
     */
    private int searchMode;
    /**
     * Holds the fillChatMessages subscription until dispose is called.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static LegacyChatMsgSearcher create() {
        return new LegacyChatMsgSearcher();
    }

    @Deprecated
    public void fillChatMessages(final List<SearchComplexModel> models, String keyword, final ResultCallback<List<SearchComplexModel>> callback) {
        pageSize = 999;
        final List<SearchComplexModel> results = new ArrayList<>();

        Disposable subscription = Observable.fromIterable(models)
                .concatMap((Function<SearchComplexModel, ObservableSource<List<SearchChatRecordModel>>>) model -> {
                    final Conversation conversation = model.getConversation();
                    final String cid = conversation.conversationId();
                    // An empty conversation id yields an empty list instead of a query.
                    if (TextUtils.isEmpty(cid)) {
                        return Observable.create((ObservableOnSubscribe<List<SearchChatRecordModel>>) emitter -> {
                            emitter.onNext(new ArrayList(0));
                            emitter.onComplete();
                        });
                    }

                    // isFirstPage true resets the shared cursors for each conversation.
                    return searchWithFilter(cid, keyword, true);
                })
                .subscribe(
                        (Consumer<List<SearchChatRecordModel>>) result -> {
                            if (result == null) {
                                result = new ArrayList<>(0);
                            }

                            int size = result.size();
                            if (size > 0) {
                                // The conversation id comes from the first record, and the input
                                // model with that id supplies conversation and user; if several
                                // match, the last one wins.
                                String cid = result.get(0).message.getMessage().conversation().conversationId();
                                SearchComplexModel resultModel = new SearchComplexModel();

                                for (SearchComplexModel model : models) {
                                    if (model.getConversation().conversationId().equals(cid)) {
                                        resultModel.getChatMessageModel().setConversation(model.getConversation());
                                        resultModel.getChatMessageModel().setUserBean(model.getUserBean());
                                    }
                                }

                                resultModel.getChatMessageModel().setMessageCount(size);
                                resultModel.getChatMessageModel().setMessages(result);
                                results.add(resultModel);
                            }
                        },
                        (Consumer<Throwable>) throwable -> callback.onError(new ErrorInfo("0", throwable.getMessage())),
                        () -> callback.onSuccess(results)
                );

        // Kept so that dispose can cancel a search still in progress.
        disposables.add(subscription);
    }

    /**
     * 获取数据：
     * 1.时间降序
     * 2.头像、名字
     */
    public Observable<List<SearchChatRecordModel>> searchMessages(final String cid, final String keyword, final boolean isFirstPage) {
        pageSize = 20;
        return searchWithFilter(cid, keyword, isFirstPage);
    }

    /**
     * Two steps: the emitter gathers raw messages for cid; then an empty gathering gives an empty
     * list and anything else goes to senderSearchObservable.
     */
    private Observable<List<SearchChatRecordModel>> searchWithFilter(final String cid, final String keyword, final boolean isFirstPage) {
        return Observable.create((ObservableOnSubscribe<ArrayList<MessageSearchResult>>) e -> {
            messages = new ArrayList<>();
            // Only a first page resets the cursors; later pages continue from where the previous
            // page stopped.
            if (isFirstPage) {
                lastTimeFile = 0;
                lastTimeContent = 0;
                lastTimeCid = 0;
            }
            queryMessages(cid, keyword, e);
        }).flatMap(cids -> {
            // The emitted list is the messages field itself, so its size decides whether users are
            // fetched.
            if (cids.size() == 0) {
                return Observable.create((ObservableOnSubscribe<List<SearchChatRecordModel>>) emitter -> {
                    emitter.onNext(new ArrayList(0));
                    emitter.onComplete();
                });
            } else {
                return senderSearchObservable();
            }
        });
    }

    /**
     * 获取用户信息：头像、姓名
     */
    private Observable<List<SearchChatRecordModel>> senderSearchObservable() {
        // Reads the messages field filled by the query steps, so it has to run after them.
        return Observable.create((ObservableOnSubscribe<List<SearchChatRecordModel>>) emitter -> {
            if (messages.size() > 0) {
                // Distinct sender ids, so each user is requested only once.
                Set<String> userList = new HashSet<>();
                for (MessageSearchResult message : messages) {
                    userList.add(String.valueOf(message.getMessage().senderId()));
                }

                UserQueryApi userQueryApi = ServiceLocator2.get(UserQueryApi.class);
                userQueryApi.loadUsers(new UserQuery.Builder().accountIds(new ArrayList<>(userList)).build(), new ResultCallback<List<UserBean>>() {

                    @Override
                    public void onSuccess(List<UserBean> users) {
                        handleUsers(users);
                    }

                    @Override
                    public void onError(ErrorInfo t) {
                        handleError(t);

                    }

                    public void handleError(ErrorInfo t) {
                        // The error is raised only while the subscriber is still attached.
                        if (!emitter.isDisposed()) {
                            emitter.tryOnError(new Throwable(t.message));
                        }
                        Logger8.error("TaurusSearch", TAG, "onException: " + t.code + ", " + t.message);
                    }

                    public void handleUsers(List<UserBean> result) {
                        List<SearchChatRecordModel> searchChatMessageModels = new ArrayList<>();

                        for (int i = 0; i < result.size(); i++) {
                            UserBean bean = result.get(i);
                            // Empty names get a localized placeholder before any record is built.
                            if (bean != null && bean.name != null && TextUtils.isEmpty(bean.name.value)) {
                                bean.name.value = AppContext2.getContext().getString(AppResources3.StringRes.search_user_not_exist);
                            }
                            // Each user is paired with every message they sent; a message whose
                            // sender has no user bean produces no record, and a user returned
                            // twice yields duplicate records.
                            for (int j = 0; j < messages.size(); j++) {
                                if (String.valueOf(messages.get(j).getMessage().senderId()).equals(result.get(i).vieweeAccountId)) {
                                    SearchChatRecordModel model = new SearchChatRecordModel();
                                    model.message = messages.get(j);
                                    UserBean recordUserBean = result.get(i);
                                    if (recordUserBean != null) {
                                        // A missing avatar or name field becomes an empty string.
                                        model.avatar = recordUserBean.avatar == null ? "" : result.get(i).avatar.value;
                                        model.senderName = recordUserBean.name == null ? "" : result.get(i).name.value;
                                    }
                                    searchChatMessageModels.add(model);
                                }
                            }
                        }

                        // Newest first by message createdAt, whatever order the users arrived in.
                        Collections.sort(searchChatMessageModels,
                                (lhs, rhs) -> Long.compare(rhs.message.getMessage().createdAt(), lhs.message.getMessage().createdAt()));

                        emitter.onNext(searchChatMessageModels);
                        emitter.onComplete();
                    }
                });

            } else {
                emitter.onNext(new ArrayList(0));
                emitter.onComplete();
            }

        });

    }

    /**
     * First request: up to pageSize file-tagged hits of type 101 in cid, ending at lastTimeCid or
     * now; its hits start the buffer, and the plain and typed passes follow.
     */
    private void queryMessages(final String cid, String keyword, final ObservableEmitter<ArrayList<MessageSearchResult>> emitter) {
        MessageSearcher searchService = ServiceLocator2.get(MessageSearcher.class);
        if (searchService == null) {
            emitter.tryOnError(new Throwable("search service is null"));
            return;
        }

        Log.d("searchInfo ", " cid: " + cid);

        ArrayList<Integer> chatContentMsgTypes = new ArrayList<>();
        chatContentMsgTypes.add(101);

        ArrayList<String> chatContentBizTags = new ArrayList<>(3);
        chatContentBizTags.add("file_msg");
        chatContentBizTags.add("folder_msg");
        chatContentBizTags.add("space_file_msg");

        ArrayList<String> chatCids = new ArrayList<>(1);
        chatCids.add(cid);

        ArrayList<String> fromIds = new ArrayList<>(0);

        long endTime = lastTimeCid == 0 ? System.currentTimeMillis() : lastTimeCid;
        MessageSearchParams chatContentParams = new MessageSearchParams(keyword, 0, pageSize, 0, endTime, chatContentMsgTypes, null, chatContentBizTags, chatCids, fromIds, null);

        Log.d("searchInfo ", " chatContentParams: " + chatContentParams.toString());
        searchService.searchMessages(chatContentParams, new ResultCallbackAdapter<List<MessageSearchResult>>() {
            @Override
            public void onSuccess(List<MessageSearchResult> results) {
                handleResult(results);
            }

            @Override
            public void onErrorMessage(String code, String message) {
                // On failure the paged passes still run, while the emitter is failed on the main
                // thread.
                queryMessagesPaged(cid, keyword, emitter);
                MainThreadHandler3.getInstance().post(() -> handleException(emitter, message, code));
            }

            public void handleResult(List<MessageSearchResult> results) {
                if (results.size() > 0) {
                    // The cursor moves to just before the last hit's createdAt, so a following
                    // page does not repeat that hit.
                    lastTimeCid = results.get(results.size() - 1).getMessage().createdAt() - 1;
                }
                messages.addAll(results);
                queryMessagesPaged(cid, keyword, emitter);
            }

            private void handleException(final ObservableEmitter<ArrayList<MessageSearchResult>> emitter, String s, String t) {
                if (!emitter.isDisposed()) {
                    emitter.tryOnError(new Throwable(s));
                }
                SearchLog.debug2(TAG, "onException: " + t + ", " + s);
            }
        });
    }

    /**
     * Runs twice per search through recursion: a plain pass with type 1 only, then, with
     * searchMode 1, a wider pass adding types 6 and 101, sub-type 1205 and the at, reply and text
     * tags.
     */
    private void queryMessagesPaged(final String cid, String keyword, final ObservableEmitter<ArrayList<MessageSearchResult>> emitter) {
        ArrayList<Integer> msgTypes = new ArrayList<>();
        msgTypes.add(1);

        ArrayList<Integer> msgSubTypes = null;
        ArrayList<String> bizTags = null;
        if (searchMode == 1) {
            msgTypes.add(6);
            msgTypes.add(101);

            msgSubTypes = new ArrayList<>();
            msgSubTypes.add(1205);

            bizTags = new ArrayList<>(2);
            bizTags.add("at_msg");
            bizTags.add("reply_msg");
            bizTags.add("text_msg");
        }

        ArrayList<String> cids = new ArrayList<>(1);
        // Each double quote in cid is doubled, so a"b becomes a""b; queryMessages sends cid
        // unchanged.
        cids.add(cid.replaceAll("\"", "\"\""));

        // The typed pass reads lastTimeFile and the plain pass reads lastTimeContent; a zero
        // cursor means now.
        long endTime = searchMode == 1 ? lastTimeFile == 0 ? System.currentTimeMillis() : lastTimeFile : lastTimeContent == 0 ? System.currentTimeMillis() : lastTimeContent;
        MessageSearcher searchService = ServiceLocator2.get(MessageSearcher.class);
        MessageSearchParams messageSearchParams = new MessageSearchParams(keyword, 0, pageSize, 0, endTime, msgTypes, msgSubTypes, bizTags, cids, null, null);

        searchService.searchMessages(messageSearchParams, new ResultCallbackAdapter<List<MessageSearchResult>>() {

            @Override
            public void onSuccess(List<MessageSearchResult> results) {
                handleResult(results);
            }

            public void handleResult(List<MessageSearchResult> results) {
                if (searchMode == 1) {
                    if (results.size() > 0) {
                        lastTimeFile = results.get(results.size() - 1).getMessage().createdAt() - 1;
                    }
                    // Resets the mode so the next search starts again with the plain pass.
                    searchMode = -1;

                    messages.addAll(results);
                    // Emits the whole buffer gathered by all three requests, or a new empty list
                    // when nothing matched.
                    if (messages.size() == 0) {
                        emitter.onNext(new ArrayList(0));
                    } else {
                        emitter.onNext(messages);
                    }
                    emitter.onComplete();

                } else {
                    // messages is normally set by searchWithFilter; this covers a null buffer.
                    if (messages == null) {
                        messages = new ArrayList<>();
                    }

                    if (results.size() > 0) {
                        lastTimeContent = results.get(results.size() - 1).getMessage().createdAt() - 1;
                    }

                    messages.addAll(results);
                    // Switches to the typed pass and issues it right away with the same cid and
                    // keyword.
                    searchMode = 1;
                    queryMessagesPaged(cid, keyword, emitter);
                }

            }

            @Override
            public void onErrorMessage(String code, String message) {
                // Errors are posted to the main thread and fail the emitter only if it is still
                // attached.
                searchMode = -1;
                MainThreadHandler3.getInstance().post(() -> handleException(emitter, message, code));
            }

            private void handleException(final ObservableEmitter<ArrayList<MessageSearchResult>> emitter, String s, String t) {
                if (!emitter.isDisposed()) {
                    emitter.tryOnError(new Throwable(s));
                }
                Logger8.error("TaurusSearch", TAG, "onException: " + t + ", " + s);
            }
        });

    }


    /**
     * Cancels a running fillChatMessages search; streams returned by searchMessages are not
     * tracked here.
     */
    public void dispose() {
        disposables.dispose();
    }

}
