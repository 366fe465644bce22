/*
 * Fetches the version history of one dentry off the main thread, fills in who made each version,
 * and hands the result to a HistoryVersionCallback on the main thread. loadHistory runs
 * HistoryApi.fetchHistory on the shared ThreadPool executor. HistoryUserMapper then stamps each
 * version with the response's spaceId and looks up the creators through UserLookupService before
 * the callback sees the response. Every subscription is kept in a CompositeDisposable so destroy
 * can cancel pending work and drop the listener. setDentryId must be called before loadHistory,
 * otherwise the empty default id is sent.
 */
package taurus

import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.disk.core.model.HistoryItem
import com.alibaba.taurus.disk.core.model.HistoryVersionResponse
import com.alibaba.taurus.disk.core.model.Modifier
import com.alibaba.taurus.framework.exp.TaurusServerException
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class HistoryVersionLoader(private var listener: HistoryVersionCallback?) : Presenter {
    private val disposables = CompositeDisposable()
    private val historyItems = ArrayList<HistoryItem>()
    private var dentryId: String = ""

    fun setDentryId(dentryId: String) {
        this.dentryId = dentryId
    }

    fun loadHistory() {
        // onStart fires directly on the caller's thread before any work is scheduled.
        listener?.onStart()

        Observable.create(object: ObservableOnSubscribe<HistoryVersionResponse> {
            override fun subscribe(emitter: Emitter<HistoryVersionResponse>) {
                try {
                    val result = HistoryApi.fetchHistory(dentryId)
                    // A failed result becomes a TaurusServerException built from its ErrorInfo, so
                    // server failures and thrown exceptions reach the same onError path.
                    if (result.isSuccess) {
                        emitter.onNext(result.data)
                    } else {
                        emitter.onError(TaurusServerException(result.error as ErrorInfo))
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                } finally {
                    emitter.onComplete()
                }
            }
        }).flatMap(HistoryUserMapper).subscribeOn(Schedulers.from(ThreadPool.getInstance().getExecutor()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: DingObserver<HistoryVersionResponse> {
                override fun onNext(o: HistoryVersionResponse) {
                    onSuccess(o)
                }

                override fun onSubscribe(d: Disposable) {
                    // Kept so destroy can cancel a load still in flight.
                    disposables.add(d);
                }

                private fun onSuccess(response: HistoryVersionResponse) {
                    listener?.onSuccess(response)
                    listener?.onFinish()
                }

                override fun onError(e: Throwable) {
                    // On failure onFinish is called before onError, the reverse of the success
                    // path's order.
                    listener?.onFinish()
                    listener?.onError(e)
                }

                override fun onComplete() {

                }
            })
    }

    override fun destroy() {
        disposables.dispose()
        // After this any result that still arrives is ignored, since every callback goes through
        // listener?.
        listener = null
        historyItems.clear()
    }

    override fun onStart() {

    }

    object HistoryUserMapper : Function<HistoryVersionResponse, Observable<HistoryVersionResponse>> {
        override fun apply(res: HistoryVersionResponse): Observable<HistoryVersionResponse> {
            return mapToHistory(res)
        }

        fun mapToHistory(res: HistoryVersionResponse): Observable<HistoryVersionResponse> {
            return Observable.create(object: ObservableOnSubscribe<HistoryVersionResponse> {
                override fun subscribe(emitter: Emitter<HistoryVersionResponse>) {
                    try {
                        for (item in res.historyVersions) {
                            item.spaceId = res.spaceId
                        }

                        val ids = CollectionUtils6.toList(
                            res.historyVersions.map { item ->
                                item.createUserId
                            }
                        )
                        // If no UserLookupService is registered, userRes is null and the whole
                        // response fails with a TaurusServerException carrying an empty code and
                        // message.
                        val userService = ServiceLocator2.get(UserLookupService::class.java)
                        val userRes = userService?.observeUsers(
                            UserQuery.Builder().setIds(ids).setType(1).setAccountId(
                                LoginManager.getInstance().currentUserId
                            ).build()
                        )

                        if (userRes != null && userRes.success) {
                            // A version whose createUserId matches no returned user gets no
                            // modifier, and if two users match, the last one wins. For example,
                            // versions by users 7 and 9 with only user 7 returned leave the second
                            // version unset.
                            for (item in res.historyVersions) {
                                for (user in userRes.data) {
                                    if (item.createUserId == user.accountId) {
                                        val modifier = Modifier()
                                        modifier.name = user.name
                                        modifier.uid = user.accountId
                                        item.modifier = modifier
                                    }
                                }
                            }

                            emitter.onNext(res)
                        } else {
                            emitter.onError(TaurusServerException(
                                userRes?.errorCode ?: "", userRes?.errorMessage ?: ""))
                        }
                    } catch (e: Exception) {
                        emitter.onError(e)
                    } finally {
                        emitter.onComplete()
                    }
                }
            })
        }
    }
}
