/*
 * Builds the list of conversation search results, each paired with an optional UserBean, and hands
 * it to a ResultCallback. searchConversations asks ConversationRepository2 for up to 999 local
 * conversations. fetchConversations keeps the ones ConversationChecker does not flag and emits the
 * ids of the flagged ones, which getConversationsByIdsOrEmpty reloads one id at a time through
 * emitConversation. All these conversations gather in one shared list. loadUserBeans then wraps
 * each one in a SearchComplexModel and, for type 1 conversations, attaches UserBeans loaded by
 * account id. Every subscription goes into disposables, so dispose() releases any load still
 * running.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.models.SearchComplexModel;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.wukong.im.Conversation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ConversationSearchUtil {
    private static final String TAG = "ConversationUtil";
    /**
     * Holds each Disposable created by searchConversations and loadUserBeans, so one dispose() call
     * releases all of them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Passed to getLocalConversations as the limit on how many local conversations are read.
     */
    private static final int MAX_RESULT_COUNT = 999;

    public ConversationSearchUtil() {
    }

    public static ConversationSearchUtil create() {
        return new ConversationSearchUtil();
    }

    public void searchConversations(ResultCallback<List<SearchComplexModel>> callback) {
        // 本地会话与按 id 加载的会话
        final ArrayList<Conversation> conversationList = new ArrayList<>();

        // Looked up once here and shared by the local load and by loadUserBeans; the by-id loads
        // look it up again in fetchConversationsByIds.
        final ConversationRepository2 repository = (ConversationRepository2) ServiceLocator2.get(ConversationRepository2.class);
        // The emitter gets one list of flagged conversation ids and then completes, and the lambda
        // given to flatMap passes that id list to getConversationsByIdsOrEmpty.
        Observable loadLocalObservable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            // 加载本地所有会话
            fetchConversations(repository, callback, conversationList, emitter);

        }).flatMap(ids -> getConversationsByIdsOrEmpty((ArrayList) ids));

        // Each list that arrives is appended to conversationList, next to the unflagged
        // conversations that fetchConversations already added. An error goes to callback through
        // notifyError2. The last, no-argument handler starts loadUserBeans with the merged list.
        Disposable disposable = loadLocalObservable
            .subscribe((Consumer<List>) conversations -> conversationList.addAll(conversations), (Consumer<Throwable>) e -> {
                notifyError2(callback, e);
            }, () -> {
                // userBean
                loadUserBeans(conversationList, repository, callback);
            });
        disposables.add(disposable);
    }

    /**
     * Splits the local conversations. Ones that ConversationUtils.isIdOnly rejects go straight
     * into conversations; id-only ones contribute only their id, converted by toStableId, so they
     * can be reloaded by id. For example, locals A (flagged) and B (not flagged)
     * leave B in the list and emit [id of A].
     */
    private void fetchConversations(final ConversationRepository2 repository, final ResultCallback callback, final ArrayList conversations, final ObservableEmitter emitter) throws Exception {
        repository.getLocalConversations(new ResultCallbackAdapter() {

            @Override
            public void onSuccess(Object data) {
                onConversations((List<Conversation>) data);
            }

            public void onConversations(List<Conversation> conversationList) {
                ArrayList<Long> idList = new ArrayList<>();

                // A null result reports an empty success list straight to callback and returns
                // before anything is emitted.
                if (conversationList == null) {
                    callback.onSuccess(new ArrayList<>(0));
                    return;
                }

                for (int i = 0; i < conversationList.size(); i++) {
                    final Conversation conversation = conversationList.get(i);
                    if (ConversationUtils.isIdOnly(conversationList.get(i))) {
                        idList.add(ConversationUtils.toStableId(conversation.conversationId()));
                    } else {
                        conversations.add(conversation);
                    }
                }
                // The id list is emitted even when empty; getConversationsByIdsOrEmpty then turns
                // it into a single empty list.
                emitter.onNext(idList);
                emitter.onComplete();
            }

            @Override
            public void onErrorMessage(String code, String msg) {
                // The error is signalled only while the emitter is not disposed; the failure is
                // logged either way.
                if (!emitter.isDisposed()) {
                    emitter.tryOnError(new Throwable(msg));
                }
                Logger8.error("TaurusSearch", TAG, "onException: " + code + ", " + msg);
            }
        }, MAX_RESULT_COUNT, false);
    }

    /**
     * A null or empty id list yields a stream that emits one empty list and completes, so the
     * final handler, and with it loadUserBeans, still runs.
     */
    private ObservableSource getConversationsByIdsOrEmpty(final ArrayList list) throws Exception {
        if (list == null || list.size() == 0) {
            return Observable.create(emitter -> {
                emitEmptyList(emitter);
            });
        }
        return fetchConversationsByIds(list);
    }

    private static void emitEmptyList(final ObservableEmitter emitter) throws Exception {
        emitter.onNext(new ArrayList<>(0));
        emitter.onComplete();
    }

    /**
     * Reports any failure with code "0" and the throwable's message; notifyError builds the same
     * ErrorInfo.
     */
    private static void notifyError2(ResultCallback callback, Throwable throwable) throws Exception {
        callback.onError(new ErrorInfo("0", throwable.getMessage()));
    }

    /**
     * Every conversation becomes a SearchComplexModel with no UserBean, in list order. Only type 1
     * conversations add an account id, which is taken from repository.getDisplayName and parsed by
     * ConversationIdUtil.parseId.
     */
    private void loadUserBeans(ArrayList groupConversationList, final ConversationRepository2 repository, final ResultCallback callback) throws Exception {
        final List<SearchComplexModel> resultList = new ArrayList<>();
        List<Long> idList = new ArrayList<>();
        for (final Conversation conversation : (ArrayList<Conversation>) groupConversationList) {
            resultList.add(new SearchComplexModel(conversation, null));
            if (conversation.type() == 1) {
                String accountIdString = repository.getDisplayName(conversation.conversationId());
                long accountId = ConversationIdUtil.parseId(accountIdString);
                idList.add(accountId);
            }
        }
        // With at least one id, the UserBeans are loaded in one batch and matched onto resultList
        // by attachUserBeans before the callback gets the list. With no ids, resultList goes to
        // the callback as built.
        if (idList.size() != 0) {
            Disposable disposable = UserBeanLoader.loadBatch(idList)
                .map(userBeanList -> attachUserBeans(resultList, repository, userBeanList))
                .subscribe((Consumer<List>) userBeanResult -> { }, (Consumer<Throwable>) e -> {
                    notifyError(callback, e);
                }, () -> {
                    notifySuccess(callback, resultList);
                });
            disposables.add(disposable);
        } else {
            if (callback != null) {
                callback.onSuccess(resultList);
            }
        }
    }

    /**
     * Changes resultList in place and returns the same list. For each type 1 item, every UserBean
     * whose vieweeAccountId equals the conversation's display-name string is set, so when several
     * match, the last one in userBeanList wins. For example, display name "1001" takes the bean
     * with vieweeAccountId "1001"; an item with no match keeps a null UserBean.
     */
    private static List attachUserBeans(final List<SearchComplexModel> resultList, final ConversationRepository2 repository, final List userBeanList) throws Exception {
        for (final SearchComplexModel item : resultList) {
            if (item.getConversation().type() == 1) {
                for (final UserBean userBean : (List<UserBean>) userBeanList) {
                    String accountIdString = repository.getDisplayName(item.getConversation().conversationId());
                    if (TextUtils.equals(userBean.vieweeAccountId, accountIdString)) {
                        item.setUserBean(userBean);
                    }
                }
            }
        }
        return resultList;
    }

    private static void notifyError(ResultCallback callback, Throwable throwable) throws Exception {
        callback.onError(new ErrorInfo("0", throwable.getMessage()));
    }

    private static void notifySuccess(ResultCallback callback, List resultList) throws Exception {
        callback.onSuccess(resultList);
    }

    /**
     * Each id in list is passed to fetchConversation, which loads that id's conversations as their
     * own list.
     */
    private Observable<List<Conversation>> fetchConversationsByIds(ArrayList<Long> list) {

        final ConversationRepository2 repository = (ConversationRepository2) ServiceLocator2.get(ConversationRepository2.class);

        return Observable.fromIterable(list).concatMap((Function<Long, ObservableSource<? extends List<Conversation>>>) aLong -> fetchConversation(repository, aLong));
    }

    private ObservableSource fetchConversation(final ConversationRepository2 repository, final Long aLong) throws Exception {
        return Observable.create(emitter -> {
            emitConversation(repository, aLong, emitter);
        });
    }

    /**
     * A null or empty reply becomes an empty list, so the addAll in searchConversations never
     * receives null. Nothing is emitted once the emitter is disposed.
     */
    private void emitConversation(final ConversationRepository2 repository, final Long aLong, final ObservableEmitter emitter) throws Exception {
        repository.loadConversationsById(aLong, new ResultCallbackAdapter() {

            @Override
            public void onSuccess(Object data) {
                onConversations((List<Conversation>) data);
            }

            public void onConversations(List<Conversation> conversationList) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(conversationList == null || conversationList.size() == 0 ? new ArrayList<Conversation>(0) : conversationList);
                    emitter.onComplete();
                }
            }

            @Override
            public void onErrorMessage(String code, String msg) {
                if (!emitter.isDisposed()) {
                    emitter.tryOnError(new Throwable(msg));
                }
                Logger8.error("TaurusSearch", TAG, "onException: " + code + ", " + msg);
            }
        });
    }

    /**
     * Disposes every Disposable that either load added to disposables.
     */
    public void dispose() {
        disposables.dispose();
    }
}
