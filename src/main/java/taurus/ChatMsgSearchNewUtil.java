/*
 * Searches chat messages by keyword one page of 20 at a time, enriches each hit with sender name,
 * avatar, conversation and title, and reports a merged, newest-first list through a callback.
 * search applies filters and runs searchMessages; every outcome, success or error, ends in
 * finishSearch, which runs fillUserInfo on a pool thread, which chains into fetchConversations.
 * Paging counters and the accumulated result live in instance fields, so one instance carries one
 * search session across calls. Errors are logged and never passed on; the callback only ever
 * receives onSuccess.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.models.SearchChatRecordModel;
import com.alibaba.taurus.tele.api.DTMeetingModuleInterface;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.im.Conversation;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChatMsgSearchNewUtil {
    private static final String TAG = "ChatMsgSearchNewUtil";
    private final ConversationRepository2 conversationService;
    private final MessageSearcher searchService;
    public static final int CHAT_MSG_TYPE = 6008;
    /**
     * Holds only the hits of the latest page; cleared at the start of every search call.
     */
    private final ArrayList<MessageSearchResult> messages;
    /**
     * Reused across pages: records accumulate here, are de-duplicated and resorted each time, and
     * the same object is passed to every callback.
     */
    private final ComplexSearchResult.Result result;

    boolean hasMore = true;//是否还有更多
    /**
     * Start index of the next page request; advanced by the number of hits each page returns.
     */
    int offset = 0;//从哪一条开始查
    /**
     * Cumulative over all pages of this instance.
     */
    int loadedCount = 0;// 已经加载的数量
    /**
     * Reset to zero in every fetchConversations call, so it only counts records removed from the
     * latest page.
     */
    int filteredCount = 0;//被过滤的数量
    /**
     * Filters from applyParams are appended, not replaced, and go into every later page request.
     */
    ArrayList<String> fromIds = new ArrayList();
    ArrayList<String> chatIds = new ArrayList();
    long startTime = 0;
    /**
     * Defaults to the time the instance was created.
     */
    long endTime = System.currentTimeMillis();

    public ChatMsgSearchNewUtil() {
        messages = new ArrayList<>();
        result = new ComplexSearchResult.Result();
        searchService = ServiceLocator2.get(MessageSearcher.class);
        conversationService = ServiceLocator2.get(ConversationRepository2.class);
    }


    public static ChatMsgSearchNewUtil create() {
        return new ChatMsgSearchNewUtil();
    }


    public void search(String keyword, SearchOptions options, final ResultCallback<ComplexSearchResult.Result> callback) {
        // Filters are applied and the page buffer cleared before the next page is requested from
        // offset.
        applyParams(options);
        messages.clear();

        if (hasMore) {
            searchMessages(keyword, callback);
        }
    }

    private void applyParams(SearchOptions options) {
        // A null options keeps the earlier time range and id filters.
        if (options != null) {
            this.startTime = options.startTime;
            this.endTime = options.endTime;
            this.fromIds.addAll(options.getFromIds());
            this.chatIds.addAll(options.chatIds);
        }
    }

    private void searchMessages(String keyword, final ResultCallback<ComplexSearchResult.Result> callback) {
        // Without a search service the caller still receives the current result through
        // finishSearch.
        if (searchService == null) {
            finishSearch(callback);
            return;
        }

        ArrayList<Integer> msgTypes = new ArrayList<>();
        msgTypes.add(1);
        msgTypes.add(6);
        msgTypes.add(101);

        ArrayList<Integer> msgSubTypes = new ArrayList<>();
        msgSubTypes.add(1205);
        msgSubTypes.add(6000);
        msgSubTypes.add(6003);
        msgSubTypes.add(6002);
        msgSubTypes.add(6008);

        ArrayList<String> bizTags = new ArrayList<>(6);
        bizTags.add("at_msg");
        bizTags.add("reply_msg");
        bizTags.add("text_msg");
        bizTags.add("file_msg");
        bizTags.add("folder_msg");
        bizTags.add("space_file_msg");

        // Requests the window offset to offset + 20; at offset 40, for example, it asks for 40 to
        // 60, using the type, sub-type and tag lists built above.
        MessageSearchParams params = new MessageSearchParams(keyword, this.offset, this.offset + 20, startTime, endTime, msgTypes, msgSubTypes, bizTags, chatIds, fromIds, null);
        searchService.searchMessages(params, new ResultCallbackAdapter<List<MessageSearchResult>>() {

            @Override
            public void onSuccess(List<MessageSearchResult> searchResults) {
                handleMessages(searchResults);
            }

            public void handleMessages(List<MessageSearchResult> searchResults) {
                // A null list leaves the paging counters unchanged but still reports through
                // finishSearch.
                if (searchResults == null) {
                    finishSearch(callback);
                    return;
                }
                loadedCount += searchResults.size();
                // Example: a first page of 20 sets offset to 20; a following page of 15 moves
                // offset and loadedCount to 35. Only an empty page ends the paging.
                offset += searchResults.size();
                hasMore = searchResults.size() > 0;

                messages.addAll(searchResults);
                finishSearch(callback);
            }

            @Override
            public void onErrorMessage(String code, String message) {
                // Errors are only logged; the caller still receives the result so far via
                // finishSearch.
                SearchLog.debug(TAG, message);
                finishSearch(callback);
            }
        });
    }

    /**
     * Turns the current page into records and merges them into result; both branches report
     * success to callback.
     */
    private void finishSearch(ResultCallback<ComplexSearchResult.Result> callback) {
        fillUserInfo(messages, new ResultCallback<List<SearchChatRecordModel>>() {

            @Override
            public void onSuccess(List<SearchChatRecordModel> records) {
                handleRecords(records);
            }

            @Override
            public void onError(ErrorInfo t) {
                handleError(t);
            }

            public void handleError(ErrorInfo t) {
                SearchLog.debug(TAG, t.message);
                // On failure the new page is not merged; existing records are only resorted newest
                // first and the counts refreshed.
                Collections.sort(result.records, (lhs, rhs) -> Long.compare(rhs.message.getMessage().createdAt(), lhs.message.getMessage().createdAt()));
                result.hasMore = hasMore;
                // The visible total is loaded minus filtered, e.g. 40 loaded and 3 filtered gives
                // 37; a negative difference falls back to loadedCount.
                if (loadedCount - filteredCount >= 0) {
                    result.totalCount = loadedCount - filteredCount;
                } else {
                    result.totalCount = loadedCount;
                }

                callback.onSuccess(result);
            }

            public void handleRecords(List<SearchChatRecordModel> records) {
                Log.d("searchInfoNew", "getUserBeanList  " + records.size());

                // removeAll drops elements equal to incoming records first, so records delivered
                // again replace older copies instead of appearing twice.
                result.records.removeAll(records);
                result.records.addAll(records);
                // Sorted by message createdAt in descending order, so the newest comes first.
                Collections.sort(result.records, (lhs, rhs) -> Long.compare(rhs.message.getMessage().createdAt(), lhs.message.getMessage().createdAt()));
                result.hasMore = hasMore;
                if (loadedCount - filteredCount >= 0) {
                    result.totalCount = loadedCount - filteredCount;
                } else {
                    result.totalCount = loadedCount;
                }
                callback.onSuccess(result);
            }
        });
    }

    /**
     * An empty page answers at once with an empty list on the calling thread; otherwise the work
     * runs on the shared executor, so the callback may arrive on a pool thread.
     */
    private void fillUserInfo(final ArrayList<MessageSearchResult> messages, final ResultCallback<List<SearchChatRecordModel>> callback) {
        if (messages.isEmpty()) {
            callback.onSuccess(new ArrayList<>());
            return;
        }

        ThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A set, so each sender is looked up only once; entries without a message object
                // add no id.
                Set<String> userList = new HashSet<>();
                for (MessageSearchResult message : messages) {
                    if (message.getMessage() != null) {
                        userList.add(String.valueOf(message.getMessage().senderId()));
                    }
                }
                UserLookupService service = ServiceLocator2.get(UserLookupService.class);
                // One call returns the users for all senders directly, with the query capped at
                // 4096 users.
                ApiResponse4<List<User>> list = service.observeUsers(new UserQuery.Builder().accountIds(new ArrayList<>(userList)).limit(4096).build());
                // A failed or empty lookup yields no records at all, so the page adds nothing to
                // result.
                if (list == null || !list.success || list.data == null) {
                    callback.onSuccess(new ArrayList<>());
                    return;
                }
                ArrayList<SearchChatRecordModel> records = new ArrayList<>(messages.size());
                for (int i = 0; i < messages.size(); i++) {
                    String senderId = String.valueOf(messages.get(i).getMessage().senderId());
                    boolean found = false;
                    for (int j = 0; j < list.data.size(); j++) {
                        User user = list.data.get(j);
                        if (user == null) {
                            continue;
                        }
                        // Users with an empty name get a localized placeholder before matching,
                        // which displayNameOf then returns.
                        if (user.name != null && TextUtils.isEmpty(user.name)) {
                            user.name = AppContext2.getContext().getString(AppResources3.StringRes.search_user_not_exist);
                        }

                        // The first user whose accountId equals the sender id wins; records keep
                        // the order of messages.
                        if (TextUtils.equals(senderId, user.accountId)) {
                            SearchChatRecordModel record = new SearchChatRecordModel();
                            record.senderId = senderId;//senderid
                            record.message = messages.get(i);
                            record.avatar = user.avatar;//头像
                            record.senderName = displayNameOf(user);
                            records.add(record);
                            found = true;
                            break;
                        }
                    }

                    // A message without a matching user is left out of records and only logged.
                    if (!found) {
                        Logger8.error("TaurusSearch", TAG, " user not found");
                    }
                }

                // Continues on the same pool thread with conversation data.
                fetchConversations(records, callback);
            }
        });
    }


    /**
     * Attaches conversations and titles, removes records from excluded conversations, fills
     * missing titles of type 1 conversations from user data, and always ends with
     * callback.onSuccess(records), even after an error.
     */
    private void fetchConversations(final ArrayList<SearchChatRecordModel> records, final ResultCallback<List<SearchChatRecordModel>> callback) {
        // Without the conversation service, records are passed on unfiltered and filteredCount
        // keeps its old value.
        if (conversationService == null) {
            SearchLog.debug2(TAG, "convService is null ");
            callback.onSuccess(records);
            return;
        }

        filteredCount = 0;
        Observable.create((ObservableOnSubscribe<List<Conversation>>) e -> {
            // Distinct conversation ids, so each conversation is loaded once.
            Set<String> group = new HashSet<>();
            for (SearchChatRecordModel record : records) {
                group.add(record.message.getMessage().conversation().conversationId());
            }
            conversationService.loadConversations(new ArrayList<>(group), new ResultCallbackAdapter<List<Conversation>>() {

                @Override
                public void onSuccess(List<Conversation> data) {
                    handleConversations(data);
                }

                @Override
                public void onErrorMessage(String code, String message) {
                    SearchLog.debug2(TAG, message);
                    // A load failure emits an empty list: records then carry no conversation or
                    // title, and none are filtered.
                    e.onNext(new ArrayList<>());
                    e.onComplete();
                }

                public void handleConversations(List<Conversation> data) {
                    // Matched by conversation id, so all records of one conversation share the
                    // same Conversation object.
                    for (SearchChatRecordModel record : records) {
                        for (Conversation conversation : data) {
                            if (TextUtils.equals(conversation.conversationId(), record.message.getMessage().conversation().conversationId())) {
                                record.title = conversation.title();
                                record.conversation = conversation;
                            }
                        }
                    }

                    for (Iterator<SearchChatRecordModel> it = records.iterator(); it.hasNext(); ) {
                        SearchChatRecordModel record = it.next();
                        Conversation conv = record.conversation;
                        if (conv != null) {
                            // A record is removed when its conversation is kicked out, hidden, has
                            // extension biz_type equal to "4", or has the id from
                            // DTMeetingModuleInterface.getAssistantCid; each removal is counted.
                            if (conv.status() == Conversation.ConversationStatus.KICKOUT
                                    || conv.status() == Conversation.ConversationStatus.HIDE
                                    || (conv.extension() != null && TextUtils.equals(conv.extension().get("biz_type"), String.valueOf(4)))
                                    || TextUtils.equals(conv.conversationId(), String.valueOf(DTMeetingModuleInterface.getAssistantCid()))) {
                                filteredCount++;
                                it.remove();
                            }
                        }
                    }

                    // The full loaded list is emitted, including conversations whose records were
                    // just removed.
                    e.onNext(data);
                    e.onComplete();

                }
            });
        }).flatMap(convs -> {
            List<Long> uids = new ArrayList<>();
            for (Conversation conv : convs) {
                // Only type 1 conversations count, and a record joins only when it holds that
                // exact Conversation instance; a uid is added once per matching record.
                if (conv.type() == 1) {
                    for (SearchChatRecordModel model : records) {
                        if (model.conversation == conv) {
                            // The getDisplayName value is compared with senderId and parsed by
                            // ConversationIdUtil.toLong, so it is used as an account id; when it
                            // equals the sender, the logged-in account id is used instead.
                            String peerId = conversationService.getDisplayName(conv.conversationId());
                            if (TextUtils.equals(model.senderId, peerId)) {
                                uids.add(ConversationIdUtil.toLong(LoginManager.getInstance().getAccountId()));
                            } else {
                                uids.add(ConversationIdUtil.toLong(peerId));
                            }
                        }
                    }
                }
            }

            // With no user ids, the conversation list is passed on unchanged through a new
            // emitter.
            if (uids.size() > 0 && records.size() > 0) {
                return UserObservables.fetchUsers(uids).map(users -> {
                    for (SearchChatRecordModel model : records) {
                        // Titles already set from the conversation are kept; only empty ones are
                        // filled.
                        if (!TextUtils.isEmpty(model.title)) {
                            continue;
                        }
                        for (User user : users) {
                            // Same id choice as above: the getDisplayName value, or the logged-in
                            // account when that equals the sender; a user with that accountId
                            // supplies the title via displayNameOf.
                            String accountId = conversationService.getDisplayName(model.getConversationId());
                            if (TextUtils.equals(model.senderId, accountId)) {
                                accountId = LoginManager.getInstance().getAccountId();
                            }
                            if (TextUtils.equals(user.accountId, accountId)) {
                                model.title = displayNameOf(user);
                            }
                        }
                    }
                    return convs;
                });
            } else {
                return Observable.create((ObservableOnSubscribe<List<Conversation>>) e -> {
                    e.onNext(convs);
                    e.onComplete();
                });
            }
        }).subscribe(
                (Consumer<List>) datas -> {
                    // The emitted value is ignored, since records were already updated in place.
                    callback.onSuccess(records);
                },
                (Consumer<Throwable>) throwable -> {
                    SearchLog.debug(TAG, "getRecentChatContactList#onError: ", throwable);
                    callback.onSuccess(records);
                }
        );
    }

    /**
     * Falls back from name to memo to displayName, then to an empty string; e.g. an empty name and
     * a memo of "x" give "x".
     */
    private String displayNameOf(User user) {
        if (!TextUtils.isEmpty(user.name)) {
            return user.name;
        } else if (!TextUtils.isEmpty(user.memo)) {
            return user.memo;
        } else if (!TextUtils.isEmpty(user.displayName)) {
            return user.displayName;
        } else {
            return "";
        }
    }
}
