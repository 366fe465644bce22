/*
 * Loads the user's group conversations once, filters and sorts them into a page, and then serves
 * that page in growing slices. loadGroups asks the conversation repository for local conversations
 * and hands them to loadGroupPage. loadGroupPage keeps the usable ones and swaps type 1 entries
 * for copies fetched from the server, waiting for them on the same task. toGroupPage then splits
 * the result into owned and joined groups, and each of those into recent and expired. publishPage
 * stores the page in pageData and pushes it to the LiveData and the callback. loadNextPage reads
 * and advances the paging counters on that stored page.
 */
package com.alibaba.taurus.contactselect.components.group;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.wukong.im.Conversation;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taurus.AndroidSchedulers;
import taurus.ConversationChecker;
import taurus.ConversationRepository2;
import taurus.ErrorInfo;
import taurus.GroupPageData;
import taurus.LoginManager;
import taurus.Logger8;
import taurus.ResultCallback;
import taurus.ResultCallbackAdapter;
import taurus.ServiceLocator2;

public class MyGroupSelectViewModel extends ViewModel {

    private static final String TAG = "MyGroupSelectModel";

    /**
     * Holds the subscription made in loadGroupPage, so that disposeAll can cancel work that is
     * still pending.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The page that publishPage last stored; loadNextPage reads and updates its paging fields, and
     * until the first publish it is a freshly constructed, empty page.
     */
    private GroupPageData pageData = new GroupPageData();

    /**
     * 是否还能继续加载，默认可以加载，初始化完成后，不能加载，不允许执行两次
     */
    private boolean canLoad = true;

    private static final int MAX_SELECT_COUNT = Integer.MAX_VALUE;

    /**
     * 群组列表数据变化
     */
    private MutableLiveData<GroupPageData> resultLiveData = new MutableLiveData<>();

    public LiveData<GroupPageData> getResultLiveData() {
        return resultLiveData;
    }

    /**
     * 初始化数据，只需使用一次
     */
    public void loadGroups(final ResultCallback<GroupPageData> callback) {
        // canLoad is cleared before the query starts, so any later call returns without touching
        // its callback, unless the local query reported an error, which allows another call.
        if (!canLoad) {
            return;
        }
        canLoad = false;

        queryConversations(new ResultCallbackAdapter<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> rt) {
                // A null list ends the load with the current pageData (the initial empty page on a
                // first load) and does not update resultLiveData.
                if (rt == null) {
                    callback.onSuccess(pageData);
                    return;
                }

                loadGroupPage(rt, callback);
            }

            @Override
            public void onErrorMessage(String error, String message) {
                // Errors are logged and passed to the callback, and loading may be tried again.
                Logger8.logError("ContactSelect", TAG, "onException: " + error + ", " + message);
                canLoad = true;
                callback.onError(new ErrorInfo(error, message));
            }
        }, MAX_SELECT_COUNT);
    }

    private void queryConversations(final ResultCallbackAdapter<List<Conversation>> callback, final int filters) {
        final ConversationRepository2 imClient = ServiceLocator2.get(ConversationRepository2.class);
        // If no repository is registered, nothing is queried and the callback never fires.
        if (imClient != null) {
            imClient.getLocalConversations(callback, filters, true);
        }
    }

    /**
     * 加载群列表
     */
    public void loadGroupPage(final List<Conversation> groupRt, final ResultCallback<GroupPageData> callback) {

        // 过滤群组状态
        Observable<List<Conversation>> observable = Observable.create(emitter -> {
            // 移除指定群会话
            for (Iterator<Conversation> i = groupRt.iterator(); i.hasNext(); ) {
                Conversation conversation = i.next();
                // groupRt is changed in place, so the list passed in by the caller loses entries
                // that are null, have no status, or have a status other than HIDE or NORMAL.
                if (conversation == null || conversation.status() == null) {
                    i.remove();
                    continue;
                }
                if ((conversation.status().typeValue() != Conversation.ConversationStatus.HIDE.typeValue()
                        && conversation.status().typeValue() != Conversation.ConversationStatus.NORMAL.typeValue())) {
                    i.remove();
                }
            }
            // The server pass only runs when something is left; an empty list goes straight to the
            // emitter and becomes an empty page.
            if (groupRt.size() > 0) {
                List<Long> reqServerBatchGetConversation = new ArrayList<>();
                for (Iterator<Conversation> i = groupRt.iterator(); i.hasNext(); ) {
                    Conversation conversation = i.next();
                    // Every type 1 conversation is taken out of the local list, but only the ones
                    // ConversationChecker accepts have their peer id queued for the server fetch,
                    // so rejected ones disappear entirely.
                    if(conversation.type() == 1) {
                        if (ConversationChecker.isEligible(conversation)) {
                            reqServerBatchGetConversation.add(conversation.getPeerId());
                        }
                        i.remove();
                    }
                }

                // batch from server
                List<Conversation> serverRt = fetchGroupConversations(reqServerBatchGetConversation);

                // The server copies come after the remaining local ones; fetchGroupConversations
                // blocks this task for up to 10 seconds while it waits for them.
                groupRt.addAll(serverRt);
            }

            // Emits the single filtered list once and completes, so the chain below runs
            // toGroupPage and then exactly one of publishPage or onLoadError.
            emitter.onNext(groupRt);
            emitter.onComplete();
        });

        // The emitted list is mapped to a page by toGroupPage; subscribe is given publishPage for
        // the result and onLoadError for any throwable raised along the chain.
        Disposable disposable = observable.map(MyGroupSelectViewModel::toGroupPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> publishPage(callback, page),
                        t -> onLoadError(callback, t));

        disposables.add(disposable);
    }

    /**
     * Builds a fresh page and never touches pageData; a null or empty list gives an empty page.
     */
    private static GroupPageData toGroupPage(List<Conversation> groupRt) {
        GroupPageData page = new GroupPageData();

        if (groupRt == null || groupRt.size() <= 0) {
            return page;
        }
        // Walks the list from the end, so items are added in reverse of the list order: the
        // server-fetched conversations come first, and local order is reversed.
        for (int i = groupRt.size() - 1; i >= 0; i--) {

            Conversation conversation = groupRt.get(i);

            // 是否是过期的
            final boolean isExpired = System.currentTimeMillis() - conversation.getLastModify() - 1000L * 60 * 60 * 24 * 30 > 0;

            // A conversation counts as expired when its last change is more than 30 days
            // (2,592,000,000 ms) old; one last changed 31 days ago is expired, one changed 29 days
            // ago is recent. Ownership compares the owner id as a string with the logged-in user
            // id.
            if (TextUtils.equals(String.valueOf(conversation.getOwnerId()), LoginManager.getInstance().getUserId())) {
                if (isExpired) {
                    page.addOwnedExpired(new GroupPageData.Item(new ContactSelectModel(conversation, null)));
                } else {
                    page.addOwnedRecent(new GroupPageData.Item(new ContactSelectModel(conversation, null)));
                }
            } else {
                if (isExpired) {
                    page.addJoinedExpired(new GroupPageData.Item(new ContactSelectModel(conversation, null)));
                } else {
                    page.addJoinedRecent(new GroupPageData.Item(new ContactSelectModel(conversation, null)));
                }
            }
        }

        return page;
    }

    /**
     * Replacing pageData means later loadNextPage calls page through the new lists.
     */
    private void publishPage(ResultCallback callback, GroupPageData page) throws Exception {
        pageData = page;
        // LiveData.setValue must be called on the main thread, so the chain has to deliver results
        // here on that thread.
        resultLiveData.setValue(page);
        callback.onSuccess(page);
    }

    /**
     * Every failure reaches the callback as error code "0" with the throwable's message.
     */
    private static void onLoadError(ResultCallback callback, Throwable t) throws Exception {
        Logger8.logException("ContactSelect", TAG, "getRecentChatContactList#onError: ", t);
        callback.onError(new ErrorInfo("0", t.getMessage()));
    }

    /**
     * 从服务端批量获取群会话信息
     */
    private List<Conversation> fetchGroupConversations(List<Long> reqServerBatchGetConversation) {
        final List<Conversation> data = new ArrayList<>();
        // One latch count per requested id; every answer path (null, data or error) counts down
        // exactly once. An empty id list gives a zero count, so the await returns at once.
        final CountDownLatch latch = new CountDownLatch(reqServerBatchGetConversation.size());
        for (Long conversationId : reqServerBatchGetConversation) {
            final ConversationRepository2 imClient = ServiceLocator2.get(ConversationRepository2.class);
            imClient.loadConversationsById(conversationId, new ResultCallbackAdapter<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> conversations) {
                    if (conversations == null) {
                        latch.countDown();
                        return;
                    }

                    for (Iterator<Conversation> i = conversations.iterator(); i.hasNext(); ) {
                        Conversation conversation = i.next();
                        // Keeps only type 2 conversations whose status is neither KICKOUT nor
                        // DISBAND.
                        if (conversation.type() != 2) {
                            i.remove();
                            continue;
                        }

                        if (conversation != null) {
                            if (conversation.status() == Conversation.ConversationStatus.KICKOUT
                                    || conversation.status() == Conversation.ConversationStatus.DISBAND) {
                                i.remove();
                            }
                        }
                    }
                    data.addAll(conversations);
                    latch.countDown();
                }
                @Override
                public void onErrorMessage(String error, String message) {
                    Logger8.logError("ContactSelect", TAG, "onException: " + error + ", " + message);
                    latch.countDown();
                }
            });
        }

        try {
            // After 10 seconds, or on interrupt, whatever has arrived so far is returned; ids with
            // no answer are left out.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 加载下一页
     */
    public void loadNextPage(int type, ResultCallback<List<GroupPageData.Item>> callback) {
        // Returns a growing prefix of the list, not a single slice. Example with pageSize 20, 45
        // items and the page counter at 2: startIndex is 20, and 25 items remain (at least 20), so
        // items 0 to 39 are returned, hasMore stays true and the counter becomes 3. On the next
        // call startIndex is 40 and only 5 remain, so all 45 items are returned and hasMore
        // becomes false.
        int size = pageData.pageSize;
        List<GroupPageData.Item> data = null;
        int currentPage = 0;
        boolean canLoadMore = false;

        // Type 0 selects the owned list and its counters; any other value selects the joined list.
        if (type == 0) {
            data = pageData.getOwnedItems();
            currentPage = pageData.ownedPage;
            canLoadMore = pageData.ownedHasMore;
        } else {
            data = pageData.getJoinedItems();
            currentPage = pageData.joinedPage;
            canLoadMore = pageData.joinedHasMore;
        }

        // Once hasMore is false, or startIndex is past the end, the callback receives null instead
        // of a list.
        if (!canLoadMore) {
            callback.onSuccess(null);
            return;
        }

        List<GroupPageData.Item> loadData = null;
        int startIndex = (currentPage - 1) * size;
        if (startIndex >= data.size()) {
            callback.onSuccess(null);
            return;
        } else if (data.size() - startIndex < size) {
            loadData = data.subList(0, data.size());
            canLoadMore = false;
        } else {
            // subList returns a view of pageData's list, so if publishPage replaces that list
            // later, the view still points at the old one.
            loadData = data.subList(0, startIndex + size);
            canLoadMore = true;
        }

        currentPage++;

        if (type == 0) {
            pageData.ownedHasMore = canLoadMore;
            pageData.ownedPage = currentPage;

        } else {
            pageData.joinedHasMore = canLoadMore;
            pageData.joinedPage = currentPage;
        }

        callback.onSuccess(loadData);
    }

    public void disposeAll() {
        disposables.dispose();
    }
}
