/*
 * Searches the message service for conversations and turns them into SearchComplexModel items
 * delivered through a Callback2. search() builds a chain in several steps. First,
 * emitConversations puts complete conversations straight into a shared list and emits the ids of
 * id-only ones. Next, loadIfNotEmpty fetches those ids one by one through fetchConversation, and
 * each fetched batch is appended to the same list. Finally, deliverResults wraps every
 * conversation in a model and collects peer account ids for type 1 conversations; if there are
 * any, it looks up their user records and attaches them in bindUsers. Every subscription is passed
 * to disposables.a, and cancel() disposes that same object.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.models.SearchComplexModel;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.wukong.im.Conversation;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ConversationSearchLoader {

    private static final String TAG = "ConversationUtil";

    /**
     * Receives every subscription made by search and deliverResults, so one call to cancel()
     * reaches all work this loader started.
     */
    private vjx disposables = new vjx();

    /**
     * Passed as the numeric argument of searchConversations in emitConversations.
     */
    private static final int FETCH_LIMIT = 999;

    public static ConversationSearchLoader create() {
        return new ConversationSearchLoader();
    }

    public void search(final Callback2<List<SearchComplexModel>> callback) {
        // Shared by the whole chain: emitConversations adds complete conversations, the first
        // handler below adds those fetched by id, and deliverResults reads the combined list.
        // Complete ones are added inside the search callback before the ids are emitted, so they
        // always come first.
        final ArrayList<Conversation> allConversations = new ArrayList<>();

        final MessageService messageService = ServiceLocator.get(MessageService.class);

        // emitConversations runs inside the emitter lambda and emits one list of ids. That list is
        // handed to loadIfNotEmpty, which returns the source of loaded conversations.
        vja stream = vja.a((vjd<ArrayList<Long>>) emitter ->
                emitConversations(messageService, callback, allConversations, emitter))
                .p(needLoad -> loadIfNotEmpty(needLoad));

        // The three handlers append each loaded batch to allConversations, turn a failure into an
        // ApiError with code "0", and, in the no-argument one, build the final result from the
        // accumulated list.
        vjy subscription = stream.b(
                (Consumer<List<Conversation>>) conversations -> allConversations.addAll(conversations),
                (Consumer<Throwable>) e -> reportError(callback, e),
                () -> deliverResults(allConversations, messageService, callback));

        disposables.a(subscription);
    }

    /**
     * 查询会话列表：需要按 id 加载的会话 id 通过 emitter 发出，其余会话直接放入 conversations
     */
    private void emitConversations(MessageService messageService,
                                   Callback2<List<SearchComplexModel>> callback,
                                   final ArrayList<Conversation> conversations,
                                   final vjc<ArrayList<Long>> emitter) throws Exception {
        messageService.searchConversations(new ImCallback() {
            @Override
            public void onSuccess(Object o) {
                List<Conversation> rawConversations = (List<Conversation>) o;
                handleResult(rawConversations);
            }

            public void handleResult(List<Conversation> rawConversations) {
                final ArrayList<Long> needLoad = new ArrayList<>();
                // A null result answers the callback directly with an empty list and returns
                // before the emitter is used.
                if (rawConversations == null) {
                    callback.onSuccess(new ArrayList<SearchComplexModel>(0));
                    return;
                }
                for (int i = 0; i < rawConversations.size(); i++) {
                    Conversation rawConversation = rawConversations.get(i);
                    // Id-only conversations are queued by stable id for loadConversationsByIds;
                    // all others go into the shared list now. Example: for results [A complete, B
                    // id-only], A is added here and needLoad becomes [stable id of B].
                    if (ConversationUtils.isIdOnly(rawConversations.get(i))) {
                        needLoad.add(ConversationUtils.toStableId(rawConversation.conversationId()));
                    } else {
                        conversations.add(rawConversation);
                    }
                }

                // Exactly one list is emitted, possibly empty, followed by completion;
                // loadIfNotEmpty deals with the empty case.
                emitter.onNext(needLoad);
                emitter.onComplete();
            }

            @Override
            public void onException(String code, String reason) {
                // The error is signalled only while the emitter is not disposed, but the code and
                // reason are logged in both cases.
                if (!emitter.isDisposed()) {
                    emitter.tryOnError(new Throwable(reason));
                }
                Logger.error("TaurusSearch", TAG, "onException: " + code + ", " + reason);
            }
        }, FETCH_LIMIT, false);
    }

    /**
     * 加载具体的会话信息，如果需要
     */
    private vjf loadIfNotEmpty(ArrayList<Long> needLoad) throws Exception {
        // A null or empty id list skips fetching and yields a source that emits one empty list, so
        // the item handler in search still runs once.
        if (needLoad != null && needLoad.size() != 0) {
            return loadConversationsByIds(needLoad);
        }

        return vja.a((vjd<List<Conversation>>) emitter -> emitEmpty(emitter));
    }


    private static void emitEmpty(vjc<List<Conversation>> emitter)
            throws Exception {
        // Emits a single empty list and then completes, the same shape as a real fetch that found
        // nothing.
        emitter.onNext(new ArrayList<Conversation>(0));
        emitter.onComplete();
    }

    /**
     * The throwable's message becomes the ApiError text; for failures from the search callback it
     * is the reason string passed to onException.
     */
    private static void reportError(final Callback2<List<SearchComplexModel>> callback, Throwable e) throws Exception {
        callback.onError(new ApiError("0", e.getMessage()));
    }

    /**
     * 返回查询结果
     */
    private void deliverResults(final ArrayList<Conversation> conversations,
                                final MessageService messageService,
                                final Callback2<List<SearchComplexModel>> callback) throws Exception {
        // 构建数据模型
        final List<SearchComplexModel> models = new ArrayList<>();
        // 找到所有人的id，便于查询会话的用户资料
        List<Long> userIds = new ArrayList<>();
        // Each conversation becomes a model with no user yet; type 1 conversations also add the
        // peer account id, parsed to a long, for the user lookup. Example: conversations of types
        // 1, 2 and 1 give three models and two ids.
        for (Conversation conversation : conversations) {
            models.add(new SearchComplexModel(conversation, null));
            if (conversation.type() == 1) {
                userIds.add(LongParser.parse(messageService.getPeerAccountId(conversation.conversationId())));
            }
        }

        // 没有人
        if (userIds.size() == 0) {
            // With no type 1 conversation there is nothing to look up, so the models go out as
            // they are, and only when a callback was given.
            if (callback != null) {
                callback.onSuccess(models);
            }
            return;
        }

        // fromIds loads user records for the collected ids, and bindUsers attaches them in place
        // to the same models list; failures are turned into an ApiError by reportFailure.
        vjy subscription = StreamFactory.fromIds(userIds)
                .v(users -> bindUsers(models, messageService, (List<UserBean>) users))
                .b((Consumer<List<SearchComplexModel>>) bound -> { },
                        (Consumer<Throwable>) e -> reportFailure(callback, e),
                        () -> notifySuccess(callback, models));

        disposables.a(subscription);
    }

    /**
     * Matches users to models by comparing vieweeAccountId with the peer account id of each type 1
     * conversation, using TextUtils.equals so that two nulls also count as equal. Models are
     * changed in place and the same list is returned. If several users match one model, the last
     * matching user in the list wins.
     */
    private static List<SearchComplexModel> bindUsers(List<SearchComplexModel> models,
                                                      MessageService messageService,
                                                      List<UserBean> users) throws Exception {
        for (SearchComplexModel model : models) {
            // type 为 1 的会话关联user信息
            if (model.getConversation().type() == 1) {
                for (UserBean userBean : users) {
                    if (TextUtils.equals(userBean.vieweeAccountId,
                            messageService.getPeerAccountId(model.getConversation().conversationId()))) {
                        model.setUserBean(userBean);
                    }
                }
            }
        }
        return models;
    }


    private static void reportFailure(Callback2<List<SearchComplexModel>> callback, Throwable e) throws Exception {
        callback.onError(new ApiError("0", e.getMessage()));
    }

    private static void notifySuccess(Callback2<List<SearchComplexModel>> callback,
                                      List<SearchComplexModel> models) throws Exception {
        callback.onSuccess(models);
    }

    /**
     * Each id in needLoad is mapped through loadConversation to its own fetch. Each fetch emits
     * one list, which the item handler in search appends to allConversations.
     */
    private vja<List<Conversation>> loadConversationsByIds(ArrayList<Long> needLoad) {
        final MessageService messageService = ServiceLocator.get(MessageService.class);
        return vja.e(needLoad).a((vkl<Long, vjf<? extends List<Conversation>>>) input ->
                loadConversation(messageService, input));
    }

    private vjf loadConversation(final MessageService messageService,
                                 final Long input) throws Exception {
        return vja.a((vjd<List<Conversation>>) emitter -> fetchConversation(messageService, input, emitter));
    }

    private void fetchConversation(final MessageService messageService,
                                   final Long aLong,
                                   final vjc<List<Conversation>> emitter) throws Exception {
        // A null or empty result is emitted as a new empty list, so the handler in search always
        // gets a non-null list. Nothing is emitted once the emitter is disposed.
        messageService.fetchConversationById(aLong.longValue(), new ImCallback() {
            @Override
            public void onSuccess(Object o) {
                List<Conversation> conversations = (List<Conversation>) o;
                handleResult(conversations);
            }

            public void handleResult(List<Conversation> conversations) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(conversations == null || conversations.size() == 0 ? new ArrayList<Conversation>(0) : conversations);
                    emitter.onComplete();
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (!emitter.isDisposed()) {
                    emitter.tryOnError(new Throwable(reason));
                }
                Logger.error("TaurusSearch", TAG, "onException: " + code + ", " + reason);
            }
        });
    }

    public void cancel() {
        disposables.dispose();
    }
}
