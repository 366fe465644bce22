/*
 * Loads one page of a mixed list of organizations and staff and delivers the merged
 * ContactOrgMixModel through a ResultCallback. A load call wraps the work in an Observable whose
 * emitter hands it to the thread pool. runQuery then queries organizations or staff first, based
 * on the "contact_is_org_top" switch and on which kind is already loaded. When the first kind runs
 * short within a page, the merge step queries the other kind in the same pass and records that
 * page, so later pages of the second kind are counted from there. The loaded flags, both page
 * offsets and the last disposable are instance state shared across calls and threads, so one
 * instance serves one paged list.
 */
package taurus;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.ContactOrgMixModel;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OrgStaffMixQueryImpl implements OrgMixLoader {

    private static final String LOG_TAG = "OrgStaffMixQueryImpl";

    /**
     * Set once a staff request returns a non-null list; with organizations on top, every later
     * page then goes straight to queryStaff.
     */
    private boolean staffLoaded;

    /**
     * Set once an organization page returns a non-null list; with the switch off, every later page
     * then goes straight to queryOrgs.
     */
    private boolean orgLoaded;

    /**
     * Holds the subscription of the latest load; isCancelled reads it from worker and callback
     * threads, so each new load replaces what running queries check.
     */
    private Disposable disposable;

    /**
     * The page at which the other kind ran short, subtracted from endIndex so the late kind starts
     * at page 1; at the initial value 1, end equals endIndex, and the endIndex 1 reset leaves both
     * offsets unchanged.
     */
    private int orgEndIndex = 1;
    private int staffEndIndex = 1;

    @Override
    public Disposable loadOrgMix(final OrgQueryParams param,
                                  final SearchCondition condition,
                                  final int startIndex,
                                  final int endIndex,
                                  final ResultCallback<ContactOrgMixModel> callback) {

        // The disposable is stored before it is returned so the running query can check for
        // cancellation; errors reach the callback as ErrorInfo with code "-1", so the code built
        // in runQuery is not carried through.
        disposable = buildObservable(param, condition, startIndex,
                endIndex, false)
                .subscribe(callback::onSuccess,
                        e -> reportErrorToCallback(callback, e));
        return disposable;
    }

    /**
     * Any Throwable from the stream becomes an ErrorInfo with code "-1"; only its message
     * survives.
     */
    private static void reportErrorToCallback(ResultCallback callback, Throwable e) throws Exception {
        ErrorInfo error1 = new ErrorInfo("-1", e.getMessage());
        callback.onError(error1);
    }

    /**
     * Same flow as loadOrgMix, except that useBinderThread is passed on, which makes fetchOrgs use
     * loadSubOrgs.
     */
    @Override
    public Disposable loadOrgMixWithFlag(
            final OrgQueryParams param,
            final SearchCondition condition,
            final int startIndex,
            final int endIndex,
            boolean useBinderThread,
            final ResultCallback<ContactOrgMixModel> callback) {
        disposable = buildObservable(
                param, condition, startIndex, endIndex, useBinderThread)
                .subscribe(callback::onSuccess,
                        e -> reportError(callback, e));
        return disposable;
    }

    /**
     * Same conversion as reportErrorToCallback: code "-1" plus the Throwable's message.
     */
    private static void reportError(ResultCallback callback, Throwable e) throws Exception {
        ErrorInfo error1 = new ErrorInfo("-1", e.getMessage());
        callback.onError(error1);
    }


    private Observable<ContactOrgMixModel> buildObservable(
            final OrgQueryParams param,
            final SearchCondition condition,
            final int startIndex,
            final int endIndex,
            final boolean useBinderThread) {
        return Observable.create((ObservableOnSubscribe<ContactOrgMixModel>) emitter -> emitQuery(endIndex, param, condition, startIndex, useBinderThread, emitter));
    }

    private void emitQuery(int endIndex, OrgQueryParams param, SearchCondition condition, int startIndex, boolean useBinderThread, Emitter emitter) throws Exception {
        // 第一页时重置加载状态
        if (endIndex == 1) {
            // Without this reset, a reload from page 1 would keep skipping the kind that was
            // already loaded.
            staffLoaded = false;
            orgLoaded = false;
        }
        // The query blocks on network calls and a latch, so it runs on the pool executor rather
        // than on the subscribing thread; the flags are reset before this hand-off.
        ThreadPool.getInstance().getExecutor().execute(
                () -> runQuery(param, condition, startIndex, endIndex, useBinderThread, emitter));
    }

    /**
     * 根据组织置顶开关决定先查询组织还是人员
     * 成功时把ContactOrgMixModel发给emitter
     * 失败时发出错误
     * @param param OrgQueryParams
     * @param condition SearchCondition
     * @param startIndex int
     * @param endIndex int
     * @param useBinderThread boolean
     * @param emitter Emitter
     */
    private void runQuery(
            final OrgQueryParams param,
            SearchCondition condition,
            final int startIndex,
            int endIndex,
            boolean useBinderThread,
            Emitter emitter) {
        ApiResponse4<ContactOrgMixModel> result;
        // 组织置顶配置
        if (FeatureSwitch7.isEnabled("contact_is_org_top")) {
            if (staffLoaded) {
                // 获取人员
                result = queryStaff(param, condition, startIndex, endIndex, useBinderThread);
            } else {
                // 获取组织
                result = queryOrgs(param, condition, startIndex, endIndex, useBinderThread);
            }
        } else {
            if (orgLoaded) {
                // 获取组织
                result = queryOrgs(param, condition, startIndex, endIndex, useBinderThread);
            } else {
                // 获取人员
                result = queryStaff(param, condition, startIndex, endIndex, useBinderThread);
            }
        }
        // Both outcomes are posted back through ThreadPool.post instead of being emitted from the
        // worker thread.
        if (result.success) {
            ApiResponse4<ContactOrgMixModel> finalResult = result;
            ThreadPool.getInstance().post(() -> emitSuccess(emitter, finalResult));
        } else {
            ErrorInfo error = new ErrorInfo();
            // Only the code and message are copied, and emitError keeps just the message.
            error.errorCode = result.errorCode;
            error.errorMsg = result.errorMsg;
            ThreadPool.getInstance().post(() -> emitError(emitter, error));
        }
    }

    private static void emitSuccess(Emitter emitter, ApiResponse4 result) {
        // result.data is set by queryOrgs and queryStaff only when success is true.
        emitter.onNext(result.data);
    }

    private static void emitError(Emitter emitter, ErrorInfo error) {
        // The error code is dropped here; subscribers see only errorMsg, wrapped in a plain
        // Throwable.
        emitter.tryOnError(new Throwable(error.errorMsg));
    }

    /**
     * 获取组织
     * 用CountDownLatch等待请求完成，最多等待10秒
     * 请求成功后合并数据 mergeOrgs
     * @return result
     */
    private ApiResponse4<ContactOrgMixModel> queryOrgs(
            final OrgQueryParams param,
            SearchCondition condition,
            final int startIndex, int endIndex,
            boolean useBinderThread) {
        // Example: staff ran out on page 3, so orgEndIndex is 3; endIndex 3 gives end 1 and
        // endIndex 4 gives end 2.
        int end = endIndex - orgEndIndex + 1;

        final ApiResponse4<ContactOrgMixModel> result = new ApiResponse4<>();
        // fetchOrgs answers through a callback, possibly on another thread; the latch turns that
        // into a blocking call, so runQuery gets one result back, and result and orgs are written
        // in the callback and read after await.
        final CountDownLatch latch = new CountDownLatch(1);
        final List<Organization> orgs = new ArrayList<>();
        fetchOrgs(param, startIndex, end, useBinderThread, new ResultCallback<PageResult<Organization>>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                handleError(errorInfo);
            }

            @Override
            public void onSuccess(PageResult<Organization> page) {
                handlePage(page);
            }

            void handleError(ErrorInfo error) {
                // A null ErrorInfo still releases the latch, leaving code and message null.
                result.errorCode = error != null ? error.getErrorCode() : null;
                result.errorMsg = error != null ? error.getErrorMsg() : null;
                result.success = false;
                latch.countDown();
            }

            void handlePage(PageResult<Organization> page) {
                // On cancel the latch is released without marking success, so the caller does not
                // wait out the timeout.
                if (isCancelled()) {
                    Logger13.d(LOG_TAG, "getOrgsByServer cancel");
                    latch.countDown();
                    return;
                }
                result.success = true;
                // A null page still counts as success with an empty list; orgLoaded is set for any
                // non-null list, even an empty one.
                if (page != null && page.getList() != null) {
                    orgs.addAll(page.getList());
                    // 记录组织加载
                    orgLoaded = true;
                }
                latch.countDown();
            }
        });

        try {
            // Waits at most 10 seconds; on timeout or interruption it goes on with whatever the
            // callback has written, and success stays unmarked if no answer came.
            latch.await(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            //ignore
        }

        if (result.success) {
            // mergeOrgs may run the staff query on this same worker thread, so one page can hold
            // both kinds.
            result.data = mergeOrgs(orgs, param, condition, startIndex, endIndex, useBinderThread);
        }

        return result;
    }

    /**
     * 合并组织数据
     * 若组织置顶且返回的组织个数小于startIndex
     *      执行queryStaff，获取人员
     *      若成功，取人员查询的结果
     * 否则
     *       hasMore = 组织个数不小于startIndex
     * 再把组织列表加入结果
     *
     * @param list 查询的组织集合
     * @param param OrgQueryParams
     * @param condition SearchCondition
     * @param startIndex int
     * @param endIndex int
     * @param useBinderThread boolean
     * @return ContactOrgMixModel
     */
    private ContactOrgMixModel mergeOrgs(List<Organization> list, OrgQueryParams param,
                                         SearchCondition condition, int startIndex, int endIndex,
                                         boolean useBinderThread) {
        // Nesting stays one level deep: this staff branch needs the switch on, while mergeStaff
        // calls queryOrgs only when it is off, so the two merges never call each other in a loop.
        ContactOrgMixModel model = new ContactOrgMixModel();

        // 组织置顶且返回的组织个数小于startIndex时，继续请求人员
        if (FeatureSwitch7.isEnabled("contact_is_org_top") && list.size() < startIndex) {
            // Example: organizations run short at endIndex 2, so staffEndIndex becomes 2; this
            // call then asks staff for page 1, and endIndex 3 later asks for page 2.
            staffEndIndex = endIndex;
            //只请求人员
            final ApiResponse4<ContactOrgMixModel> result = queryStaff(param, condition, startIndex, endIndex, useBinderThread);
            if (result.success) {
                // On success the model, including hasMore, comes from the staff merge; on failure
                // the organizations are still returned, in a fresh model.
                model = result.data;
            }
        } else {
            // 暂时认为是还有更多组织
            model.hasMore = list.size() >= startIndex;
        }

        // 先移除再添加组织
        model.organizationList.removeAll(list);
        // Removing first keeps equal organizations from appearing twice. When the staff branch is
        // not taken, hasMore only compares counts: 20 returned against startIndex 20 gives true,
        // 19 gives false.
        model.organizationList.addAll(list);
        return model;
    }

    /**
     * 查询人员数据
     *      已取消时直接返回
     *      成功时记录人员已加载
     *      成功后合并数据 mergeStaff
     */
    private ApiResponse4<ContactOrgMixModel> queryStaff(OrgQueryParams param,
                                                        SearchCondition condition,
                                                        int startIndex,
                                                        int endIndex,
                                                        boolean useBinderThread){
        // Same offset rule as queryOrgs, using staffEndIndex.
        int end = endIndex - staffEndIndex + 1;

        final ApiResponse4<ContactOrgMixModel> result = new ApiResponse4<>();
        // The staff services return their response directly, so no latch is needed here. The
        // choice uses condition.getType(), while fetchOrgs uses param.getType().
        ContactService contactService = ServiceLocator2.getService(ContactService.class);
        ApiResponse2<PageResult<Staff>> response;
        // 若类型为Cooperation
        if (TextUtils.equals(condition.getType(), "Cooperation")) {
            // 获取合作方人员列表
            response = contactService.pageCooperationStaffSync(condition, end, startIndex);
        } else {
            // 获取人员列表
            response = contactService.pageSearchStaff(condition, end, startIndex);
        }

        // 已取消则直接返回
        if (isCancelled()) {
            // The check comes after the request, so a cancelled load still makes the call, but it
            // returns before success or data are set.
            Logger13.d(LOG_TAG, "getStaffByServer cancel");
            return result;
        }

        List<Staff> staffs = new ArrayList<>();
        boolean hasMore = false;
        // 若人员列表请求成功
        if (response.isSuccess()) {
            // A successful response with null data or list still counts as success, giving an
            // empty list, hasMore false and staffLoaded unchanged.
            if (response.getData() != null && response.getData().getList() != null) {
                // 获取人员返回的结果
                staffs = response.getData().getList();
                // 是否还有更多
                hasMore = response.getData().hasMore();
                staffLoaded = true;
            }
            result.success = true;
        } else {
            // Without an error object, code and message stay unset and only success is cleared.
            if (response.getError() != null) {
                result.errorCode = response.getError().getErrorCode();
                result.errorMsg = response.getError().getErrorMsg();
            }
            result.success = false;
        }

        // 若请求成功
        if (result.success) {
            // With the switch off, mergeStaff may move on to organizations in this same pass.
            result.data = mergeStaff(staffs, param, condition, startIndex, endIndex, useBinderThread, hasMore);
        }

        return result;
    }

    /**
     *   合并人员数据
     *   若组织不置顶且返回的人员个数小于startIndex
     *           执行queryOrgs请求组织
     *           若成功，取组织查询的结果
     *   否则使用传入的hasMore
     *   再把人员列表加入结果
     * @param list List人员集合
     * @param param OrgQueryParams
     * @param condition SearchCondition
     * @param startIndex int
     * @param endIndex int
     * @param useBinderThread boolean
     * @param hasMore boolean
     * @return ContactOrgMixModel
     */
    private ContactOrgMixModel mergeStaff(List<Staff> list, OrgQueryParams param, SearchCondition condition, int startIndex, int endIndex,
            boolean useBinderThread, boolean hasMore) {
        // Mirror of mergeOrgs. Example with the switch off: startIndex 20 and 8 staff returned, so
        // orgEndIndex becomes endIndex and queryOrgs asks for page 1; hasMore then comes from the
        // organization merge.
        ContactOrgMixModel model = new ContactOrgMixModel();

        // 组织置顶配置
        if (!FeatureSwitch7.isEnabled("contact_is_org_top") && list.size() < startIndex) {
            orgEndIndex = endIndex;
            // 执行组织查询返回ApiResponse4对象
            final ApiResponse4<ContactOrgMixModel> result = queryOrgs(param,condition,startIndex, endIndex, useBinderThread) ;
            // If the organization query fails, the staff are still returned, in a fresh model.
            if(result.success){
                model = result.data;
            }
        } else {
            model.hasMore = hasMore;
        }
        // 先移除再添加人员
        model.staffList.removeAll(list);
        // Removing first keeps equal staff entries from appearing twice.
        model.staffList.addAll(list);

        // Syncs the full staff list of the model being returned, after the merge.
        ContactSyncer.INSTANCE.syncStaffs(model.staffList);
        return model;
    }

    /**
     * Chooses the organization source from useBinderThread, the param type and the search flag.
     * Every branch forwards the page or error unchanged to callback, which queryOrgs waits on with
     * its latch.
     */
    private void fetchOrgs(
            final OrgQueryParams param, final int startIndex, int endIndex,
            boolean useBinderThread, final ResultCallback<PageResult<Organization>> callback) {

        final OrganizationApi contactProvider;
        contactProvider = ServiceLocator2.getService(OrganizationApi.class);

        // useBinderThread is checked before the type, so a binder-thread load always uses
        // loadSubOrgs.
        if (useBinderThread || TextUtils.equals("StripLine", param.getType())) {
            contactProvider.loadSubOrgs(param, endIndex, startIndex, new ResultCallback<PageResult<Organization>>() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    handleError(errorInfo);
                }

                @Override
                public void onSuccess(PageResult<Organization> page) {
                    handlePage(page);
                }

                void handleError(ErrorInfo error) {
                    callback.onError(error);
                }

                void handlePage(PageResult<Organization> page) {
                    callback.onSuccess(page);
                }
            });
        } else if (TextUtils.equals("Cooperation", param.getType())) {
            // Organizations of type "Cooperation" come from refreshSubOrgs.
            contactProvider.refreshSubOrgs(param, endIndex, startIndex, new ResultCallback<PageResult<Organization>>() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    handleError(errorInfo);
                }

                @Override
                public void onSuccess(PageResult<Organization> page) {
                    handlePage(page);
                }

                void handleError(ErrorInfo error) {
                    callback.onError(error);
                }

                void handlePage(PageResult<Organization> page) {
                    callback.onSuccess(page);
                }
            });
        } else {
            // Browsing uses ContactService.pageOrganizations with orgId and deptId. Search uses
            // searchOrgs over the whole corp, with the keyword and the page in the same order as
            // the other three calls.
            if (!param.isSearch()) {
                ContactService contactService;
                contactService = ServiceLocator2.getService(ContactService.class);

                contactService.pageOrganizations(
                        param.getOrgId(), param.getDeptId(), endIndex, startIndex,new ResultCallback<PageResult<Organization>>(){
                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                handleError(errorInfo);
                            }

                            @Override
                            public void onSuccess(PageResult<Organization> page) {
                                handlePage(page);
                            }

                            void handleError(ErrorInfo error) {
                                callback.onError(error);
                            }

                            void handlePage(PageResult<Organization> page) {
                                callback.onSuccess(page);
                            }
                        });
            } else {
                contactProvider.searchOrgs(
                        param.getOrgId(), null,
                        param.getKeyword(),
                        endIndex, startIndex,
                        param.getSearchScope(), param.getSearchType(), new ResultCallback<PageResult<Organization>>() {
                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                handleError(errorInfo);
                            }

                            @Override
                            public void onSuccess(PageResult<Organization> page) {
                                handlePage(page);
                            }

                            void handleError(ErrorInfo error) {
                                callback.onError(error);
                            }

                            void handlePage(PageResult<Organization> page) {
                                callback.onSuccess(page);
                            }
                        });
            }
        }
    }

    private boolean isCancelled() {
        // A disposable that has not been stored yet (an answer faster than subscribe's return) is not cancelled.
        return disposable != null && disposable.isDisposed();
    }
}
