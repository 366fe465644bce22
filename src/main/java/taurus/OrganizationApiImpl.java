/*
 * The contact bundle's OrganizationApi (registered by UserActivator). The organization pages that
 * the contact server offers come through ContactService: child organizations of a department
 * (pageSubGovOrganizations) for loadSubOrgs and refreshSubOrgs, and the organization search
 * (pageSearchGovOrganization) for searchOrgs and searchOrgsPage. Callers pass page number before
 * page size, as to ContactService. The server offers no source for the other lookups (details,
 * id beans, management rights, per-user lists), so they answer the callback with an error, which
 * their callers treat as an empty answer. It is the DepartmentService too: departments are
 * organizations, looked up by id as getOrgsByIds does.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.OrganizationBean;
import com.alibaba.taurus.user.interfaze.condition.SubOrgAndEmployQueryCondition;
import com.alibaba.taurus.user.interfaze.model.SubOrganizationsAndEmployeesBean;

import java.util.Collections;
import java.util.List;

public class OrganizationApiImpl implements OrganizationApi, DepartmentService {

    @Override
    public Cancelable searchOrgs(String corpId, String sortType, String keyword, int start, int size,
                                 boolean enable, String type, ResultCallback<PageResult<Organization>> callback) {
        // The server takes no sort order and names no status value, so sortType and enable are
        // not sent.
        OrganizationQuery query = new OrganizationQuery();
        query.tenantId = TextUtils.isEmpty(corpId) || !TextUtils.isDigitsOnly(corpId) ? null : Long.valueOf(corpId);
        query.nameKeywords = keyword;
        query.needIsLeaf = true;
        query.needOrganizationNameLine = true;
        if (!TextUtils.isEmpty(type)) {
            query.govOrganizationTypes = Collections.singletonList(type);
        }
        final CancelableCallback<PageResult<Organization>> answer = new CancelableCallback<>(callback);
        contactService().searchOrganizations(query, start, size, answer);
        return answer;
    }

    @Override
    public Cancelable searchOrgsPage(String corpId, String sortType, String type, int start, int size,
                                     boolean enable, ResultCallback<PageResult<Organization>> callback) {
        return searchOrgs(corpId, sortType, null, start, size, enable, type, callback);
    }

    @Override
    public void loadSubOrgs(OrgQueryParams params, int pageNo, int pageSize, ResultCallback<PageResult<Organization>> callback) {
        contactService().pageOrganizations(params.getOrgId(), params.getDeptId(), pageNo, pageSize, callback);
    }

    @Override
    public void refreshSubOrgs(OrgQueryParams params, int pageNo, int pageSize, ResultCallback<PageResult<Organization>> callback) {
        contactService().pageOrganizations(params.getOrgId(), params.getDeptId(), pageNo, pageSize, callback);
    }

    @Override
    public Cancelable getSubOrgs(OrgQueryParams params, int pageNo, int pageSize, ResultCallback<PageResult<Organization>> callback) {
        final CancelableCallback<PageResult<Organization>> answer = new CancelableCallback<>(callback);
        contactService().pageOrganizations(params.getOrgId(), params.getDeptId(), pageNo, pageSize, answer);
        return answer;
    }

    @Override
    public void listOrgs(String corpId, String orgCode, ResultCallback<List<Organization>> callback) {
        noSource(callback, "listOrgs");
    }

    @Override
    public void listOrgs(String tenantId, String organizationType, String code, ResultCallback<List<Organization>> callback) {
        noSource(callback, "listOrgs");
    }

    @Override
    public void getOrgBeans(List<String> corpIdList, ResultCallback<List<OrganizationBean>> callback) {
        noSource(callback, "getOrgBeans");
    }

    @Override
    public void querySubOrgsAndEmployees(SubOrgAndEmployQueryCondition condition, ResultCallback<SubOrganizationsAndEmployeesBean> callback) {
        noSource(callback, "querySubOrgsAndEmployees");
    }

    @Override
    public void listOrgsByParent(String parentCode, String sortType, String type, ResultCallback<List<Organization>> callback) {
        noSource(callback, "listOrgsByParent");
    }

    @Override
    public void listOrgsWithFlag(String parentCode, String sortType, boolean isSearchOuter, ResultCallback<List<Organization>> callback) {
        noSource(callback, "listOrgsWithFlag");
    }

    @Override
    public void getChildOrgs(String corpUid, String type, String parentCode, ResultCallback<List<Organization>> callback) {
        noSource(callback, "getChildOrgs");
    }

    @Override
    public void listOrgsOfUser(String userId, ResultCallback<List<Organization>> callback) {
        noSource(callback, "listOrgsOfUser");
    }

    @Override
    public Cancelable getOrgDetail(String orgId, String code, ResultCallback<Organization> callback) {
        noSource(callback, "getOrgDetail");
        return () -> { };
    }

    @Override
    public Cancelable getOrgDetailWithFlag(String orgId, String code, boolean isSearchOuter, ResultCallback<Organization> callback) {
        noSource(callback, "getOrgDetailWithFlag");
        return () -> { };
    }

    @Override
    public Cancelable getOrgsByIds(String corpId, List<String> orgIds, ResultCallback<List<Organization>> callback) {
        noSource(callback, "getOrgsByIds");
        return () -> { };
    }

    @Override
    public void queryDepartments(String orgId, List<String> departmentIds, final RequestCallback callback) {
        getOrgsByIds(orgId, departmentIds, new ResultCallback<List<Organization>>() {
            @Override
            public void onSuccess(List<Organization> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(ErrorInfo error) {
                RequestError requestError = new RequestError();
                requestError.errorCode = error.getCode();
                requestError.message = error.getMessage();
                callback.onFailure(requestError);
            }
        });
    }

    @Override
    public void listOrgBeans(List<String> employeeIdList, ResultCallback<List<OrganizationBean>> callback) {
        noSource(callback, "listOrgBeans");
    }

    @Override
    public void isOrgManaged(String condition, ResultCallback<Boolean> callback) {
        noSource(callback, "isOrgManaged");
    }

    private static ContactService contactService() {
        return ServiceLocator2.getService(ContactService.class);
    }

    private static void noSource(ResultCallback<?> callback, String query) {
        callback.onError(new ErrorInfo("400", "no organization source for " + query));
    }

    /** Hands the answer on unless the caller cancelled first. */
    private static final class CancelableCallback<T> implements ResultCallback<T>, Cancelable {
        private final ResultCallback<T> callback;
        private volatile boolean cancelled;

        CancelableCallback(ResultCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onSuccess(T result) {
            if (!cancelled) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onError(ErrorInfo error) {
            if (!cancelled) {
                callback.onError(error);
            }
        }
    }
}
