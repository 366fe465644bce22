/*
 * Searches conference members by keyword on the server, then maps the returned user ids back to
 * the session's own ConfMember objects, optionally narrowed by a caller filter. The session comes
 * from attach, so a query made before attach fails at once. Every outcome, success or failure,
 * reaches the callback through ThreadUtils2's main-thread helpers. A server rate-limit reply sets
 * a flag that makes all later queries on this instance fail without an RPC.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSearchConferenceMemberRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSearchConferenceMemberResultModel;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 成员搜索服务
 *
 */
@ServiceEngineRestrict(ServiceEngineRestrict.Scope.MCS)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class MemberSearchService extends BaseService implements MemberQueryService {

    private static final String TAG = "MemberSearchServiceImpl";

    /**
     * Server result code that sets the rateLimited flag.
     */
    private static final int RATE_LIMIT_CODE = 56006;

    /**
     * Set only in the search callback; nothing in this class clears it, so once true every later
     * queryMembers call fails with "rate limit".
     */
    private boolean rateLimited;

    private IConfSession session;

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        storeSession(session);
    }

    @Override
    public void queryMembers(String keyword, final Callback3<List<ConfMember>> callback, final Filter3<ConfMember> filter) {
        // A null session or an empty keyword fails immediately on the main thread without
        // contacting the server.
        if (session == null || TextUtils.isEmpty(keyword)) {
            ThreadUtils2.failOnMain(callback, CallResult.failure("invalid confSession or invalid searchText"));
            return;
        }
        final CloudCallApi api = session.getMediaManager();
        if (api == null) {
            ThreadUtils2.failOnMain(callback, CallResult.ofMessages(new String[]{"no app service"}));
            return;
        }
        if (rateLimited) {
            ThreadUtils2.failOnMain(callback, CallResult.ofMessages(new String[]{"rate limit"}));
            return;
        }
        final MoziSearchConferenceMemberRequestModel request = new MoziSearchConferenceMemberRequestModel();
        // The request's conferenceId is filled from session.getLocalUserId().
        request.conferenceId = session.getLocalUserId();
        // The uuid_elapsedRealtime id is logged with each outcome so that responses can be matched
        // to requests in the log.
        request.requestId = RpcHelper.newRequestIdWithElapsedTime();
        request.searchText = keyword;
        DDLog.d(TAG, "search member: " + keyword + ", reqId: " + request.requestId);
        api.searchConferenceMember(request, new RpcCallback<MoziSearchConferenceMemberResultModel>() {
            @Override
            public void onResult(MoziSearchConferenceMemberResultModel result) {
                if (result == null) {
                    DDLog.d(TAG, "search member invalid results: " + request.requestId);
                    ThreadUtils2.failOnMain(callback, CallResult.ofMessages(new String[]{"invalid result"}));
                    return;
                }
                // The flag is set before the failure is reported, so even a query started
                // concurrently afterwards will be refused locally.
                if (result.code == RATE_LIMIT_CODE) {
                    rateLimited = true;
                    DDLog.d(TAG, "search member rate limit: " + request.requestId);
                    ThreadUtils2.failOnMain(callback, CallResult.ofMessages(new String[]{"rate limit"}));
                    return;
                }
                List<MoziConfUserModel> members = result.searchConfUserList;
                // A missing list is treated as success with an empty result, not as a failure.
                if (members == null) {
                    DDLog.d(TAG, "search member no results: " + request.requestId);
                    ThreadUtils2.callOnMain(callback, Collections.<ConfMember>emptyList());
                    return;
                }
                // Duplicate ids in the reply collapse here; matching below is by id only.
                final Set<String> userIds = new HashSet<>();
                for (MoziConfUserModel member : members) {
                    userIds.add(member.userId);
                }

                // Only members the session already knows are returned, in the order filterMembers
                // yields them; server ids with no local member are dropped.
                List<ConfMember> users = session.filterMembers(new Filter3<ConfMember>() {
                    @Override
                    public boolean filter(ConfMember value) {
                        if (value == null) {
                            return false;
                        }
                        // The caller's filter runs first, and a null filter adds no narrowing.
                        if (filter != null && !filter.filter(value)) {
                            return false;
                        }
                        return userIds.contains(value.getUid());
                    }
                });
                ThreadUtils2.callOnMain(callback, users);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable error) {
                // RPC failures are converted to a CallResult that carries the server's code and
                // message.
                CallResult result = CallResult.ofCode(errorCode, errorMsg);
                DDLog.d(TAG, "search member failed: " + request.requestId + result);
                ThreadUtils2.failOnMain(callback, result);
            }
        });
    }

    private void storeSession(IConfSession value) {
        this.session = value;
    }

}
