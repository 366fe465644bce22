/*
 * Implements the contact service as a thin client over backend RPC endpoints. Each method fills a
 * NetworkRequest.Builder with a path and parameters, sends it through the NetworkClient registered
 * in ServiceLocator, and adapts the reply for a ResultCallback or ResponseCallback. Staff lookups
 * share one write path: every returned Staff gets a key from StaffKeyFactory and is saved into the
 * StaffStore singleton, and the getCurrentStaff and getCached reads are served from that store
 * later. Large lookups are split, either into recursive chunks of 99 ids or into pages collected
 * one after another. A few calls are synchronous, returning an ApiResponse or doing the blocking
 * send on a background thread and posting the result to the main thread.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.condition.CreateContactApplyCondition;
import com.alibaba.dinggov.bundle.contact.condition.SensitiveDataRequestCondition;
import com.alibaba.dinggov.bundle.contact.model.Area;
import com.alibaba.dinggov.bundle.contact.model.AttentionListModel;
import com.alibaba.dinggov.bundle.contact.model.BusinessLine;
import com.alibaba.dinggov.bundle.contact.model.ContactApplyViewModel;
import com.alibaba.dinggov.bundle.contact.model.ContactData;
import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.dinggov.bundle.contact.model.Cooperation;
import com.alibaba.dinggov.bundle.contact.model.EmployeeCodeModel;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.PageBlockedModel;
import com.alibaba.dinggov.bundle.contact.model.PageSpecialAttentionModel;
import com.alibaba.dinggov.bundle.contact.model.Property;
import com.alibaba.dinggov.bundle.contact.model.QrCodeInfo;
import com.alibaba.dinggov.bundle.contact.model.RecentContactUser;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.bundle.contact.model.StaffForCooperation;
import com.alibaba.dinggov.bundle.contact.model.StaffUpdate;
import com.alibaba.dinggov.bundle.contact.model.StripLine;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.user.interfaze.bean.PersonalTipsMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录的服务实现类
 */

public class ContactServiceImpl implements ContactService {
    /**
     * Error code given to the callback in getConfigByCodes when the server reply cannot be turned
     * into the comma-separated value list, for example when the JSON does not parse or the codes
     * string is null.
     */
    private static final String ERROR_CODE = "400";
    /**
     * Holds the same key string that pageMineStripLines reads from the tenant_config group when it
     * decides whether the strip-line page request may be cached.
     */
    private static final String CACHE_SWITCH_KEY = "enable_line_contact_cache";
    /**
     * Tag used by the phone-number lookups when they log decrypt and sensitive-data failures.
     */
    private static final String LOG_TAG = "ContactServiceImpl";
    /**
     * Static, so a single loader is shared by every instance of this class; each constructor call
     * replaces it, and queryStaff and queryStaffs always use the most recently created loader.
     */
    private static StaffLoader staffLoader;

    /**
     * Creating an instance is what gives queryStaff and queryStaffs a loader; until the first
     * instance exists the static field is still null.
     */
    public ContactServiceImpl() {
        staffLoader = new StaffLoader();
    }

    /**
     * Reads the logged-in user's id from LoginManager on every call, so the id is never captured
     * at construction and always reflects the login state at the moment of the call.
     */
    private String getCurrentUserId() {
        return LoginManager.getInstance().getCurrentUserId();
    }

    /**
     * Answers only from the local StaffStore, using the current user id as the key; no request is
     * sent, so the staff is found only after something has saved it, for example loadStaff,
     * loadStaffs or one of the search methods here.
     */
    @Override
    public Staff getCurrentStaff() {
        String userId = getCurrentUserId();
        return StaffStore.getInstance().getStaff(userId);
    }

    /**
     * Same local lookup as getCurrentStaff, but for any account id; a miss is returned as whatever
     * StaffStore gives and is not fetched from the server.
     */
    @Override
    public Staff getCachedStaff(String accountId) {
        return StaffStore.getInstance().getStaff(accountId);
    }

    /**
     * Batch form of getCachedStaff, delegating the whole id list to StaffStore in one call without
     * any network request.
     */
    @Override
    public List<Staff> getCachedStaffs(List<String> accountIds) {
        return StaffStore.getInstance().getStaffs(accountIds);
    }

    /**
     * Goes through the shared StaffLoader instead of calling loadStaff directly; how the loader
     * uses the query is decided in that class.
     */
    @Override
    public void queryStaff(StaffQuery staffQuery, ResultCallback<Staff> cb) {
        staffLoader.load(staffQuery, cb);
    }

    /**
     * Two asynchronous steps: queryProperties first asks the personal property endpoint for the
     * single property govEmpCellPhoneNo of this employee, then OrganizationDecryptor.decrypt turns
     * the returned value into the phone number. The property query goes through the ContactService
     * registered in ServiceLocator rather than this instance, and because its type is personal,
     * queryProperties also posts a PersonalTipsMessage when the response starts. tenantId may be
     * null, which is what getTelephoneNumber passes.
     */
    @Override
    public void getCellPhoneNumber(String tenantId, String employeeCode, final ResultCallback<String> cb) {
        // 先获取property，进行属性解密，最后获取其对应的电话
        ServiceLocator.get(ContactService.class).queryProperties(new SensitiveDataRequestCondition.Builder()
                .setType("personal")
                .setTenantId(tenantId)
                .setEmployeeCode(employeeCode)
                .addPropertyCode("govEmpCellPhoneNo")
                .build(),
                new ResultCallback<List<Property>>() {
                    @Override
                    public void onSuccess(List<Property> result) {
                        // A null cb ends processing here, so the decrypt step is skipped entirely
                        // when nobody would receive its result.
                        if (cb == null) {
                            return;
                        }

                        // Exactly one property is expected because exactly one property code was
                        // requested; a null list, an empty list or several entries end the call
                        // here without reaching cb.
                        if (result == null || result.size() != 1) {
                            return;
                        }

                        // Both the per-property success flag and a non-null value are required
                        // before decrypting; a property the server marked as failed is reported to
                        // cb with that property's own code and errorMsg, not through the
                        // request-level error path.
                        if (result.get(0).success && result.get(0).value != null) {
                            // 获取属性后进行解密
                            OrganizationDecryptor.decrypt(result.get(0).value, new ResultCallback<String>() {
                                @Override
                                public void onError(ErrorInfo error) {
                                    cb.onError(error);
                                    ModuleLogger.error("User", LOG_TAG, "decryptOrganization failed:" +
                                            error.code + ", " + error.message);
                                }

                                @Override
                                public void onSuccess(String s) {
                                    // An empty decrypted string counts as failure and cb receives
                                    // error code -1, so a caller that gets onSuccess can rely on a
                                    // non-empty number.
                                    if (!TextUtils.isEmpty(s)) {
                                        cb.onSuccess(s);
                                    } else {
                                        cb.onError(new ErrorInfo("-1", "empty string"));
                                    }
                                }
                            });
                        } else {
                            ModuleLogger.error("User", LOG_TAG, "getSensitiveData failed:" + result.get(0).errorMsg);
                            cb.onError(new ErrorInfo(result.get(0).code, result.get(0).errorMsg));
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // Failure of the property request itself, such as a network or server
                        // error; it is forwarded unchanged when cb is set.
                        if (cb != null) {
                            cb.onError(errorInfo);
                        }
                        Map<String, Object> map = new HashMap<>(3);
                        map.put("code", "govEmpCellPhoneNo");
                        map.put("tenantId", tenantId);
                        map.put("employeeCode", employeeCode);
                    }
                });
    }

    /*
        先根据accountId获取员工code，再据此获取电话
    */
    @Override
    public void getTelephoneNumber(String accountId, final ResultCallback<String> cb) {
        // Resolves the account id to an employee code through the paged employee-code lookup, then
        // reuses getCellPhoneNumber with a null tenant id. Arrays.asList wraps the single id in a
        // fixed-size one-element list, so the lookup is always asked about exactly one account.
        listEmployeeCodesByAccountIdsAsync(Arrays.asList(accountId)
                , new ResponseCallback4<List<EmployeeCodeModel>>() {
                    @Override
                    public void onError(ErrorInfo error) {
                        // Lookup errors are logged at info level with the error message and passed
                        // on when cb is set.
                        ContactLogger.info(LOG_TAG, "getTelephoneNumber getEmployeeCodes errorMsg: " + error.getMessage());
                        if (cb != null) {
                            cb.onError(error);
                        }
                    }

                    @Override
                    public void onSuccess(List<EmployeeCodeModel> result) {

                        ContactLogger.info(LOG_TAG, "getTelephoneNumber getEmployeeCodes onSuccess");
                        // With one account id asked for, only a one-element reply is used; a null
                        // reply or any other size returns here without calling cb.
                        if (result == null || result.size() != 1) {
                            return;
                        }
                        // cb is passed straight through, so the decrypted number or any property
                        // or decrypt error reaches the caller from inside getCellPhoneNumber.
                        getCellPhoneNumber(null, result.get(0).employeeCode, cb);
                    }
                });
    }

    /**
     * Batch counterpart of queryStaff, also handled entirely by the shared StaffLoader.
     */
    @Override
    public void queryStaffs(StaffListQuery staffListQuery, ResultCallback<List<Staff>> cb) {
        staffLoader.load(staffListQuery, cb);
    }

    /**
     * Fetches one staff record from the server and chooses the endpoint from the query: a non-null
     * account id selects the account-id endpoint, and anything else goes to the employee-code
     * endpoint. The ApiCancelable comes from sendAsync, so the caller can cancel the request. On
     * success the record is keyed and saved in StaffStore before cb is told.
     */
    @Override
    public ApiCancelable loadStaff(final StaffQuery staffQuery, final ResultCallback<Staff> cb) {
        String path;
        final NetworkClient c = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder bu = new NetworkRequest.Builder();

        // The account id wins even when an employee code is also set; a query with account id 42
        // and employee code E1 sends only accountId=42, to the account-id endpoint.
        if (staffQuery.getAccountId() != null) {
            bu.putParam("accountId", String.valueOf(staffQuery.getAccountId()));
            path = "/rpc/fusion/getGovEmployeeAccountByAccountId";
        } else {
            // Without an account id, a non-empty employee code is sent; only when it is empty is
            // the account name sent instead, and still to the employee-code endpoint. When both
            // are empty neither parameter is added.
            if (!TextUtils.isEmpty(staffQuery.getEmployeeCode())) {
                bu.putParam("employeeCode", staffQuery.getEmployeeCode());
            } else if (!TextUtils.isEmpty(staffQuery.getAccountName())) {
                bu.putParam("accountName", staffQuery.getAccountName());
            }
            path = "/rpc/fusion/getGovEmployeeAccountByEmployeeCode";
        }

        bu.setPath(path);
        // A query without a tenant id falls back to the tenant of the logged-in user from
        // LoginManager.
        bu.putParam("tenantId", staffQuery.getTenantId() != null
                ? staffQuery.getTenantId().toString() : LoginManager.getInstance().getTenantId());
        // The server takes disable flags, so the query's enabled flags are inverted; a query with
        // visibility enabled sends disableVisibility=false and one with it turned off sends true.
        bu.putParam("needEmployeePositionLines", Boolean.toString(staffQuery.isNeedEmployeePositionLines()))
                .putParam("needBaseProperties", Boolean.toString(staffQuery.isNeedBaseProperties()))
                .putParam("disableVisibility", Boolean.toString(!staffQuery.isVisibilityEnabled()))
                .putParam("disableOrganizationVisibility", Boolean.toString(!staffQuery.isOrganizationVisibilityEnabled()));

        // Only employee-code lookups pass on the query's cacheable setting; account-id lookups
        // never mark the request cacheable.
        if (TextUtils.equals(path, "/rpc/fusion/getGovEmployeeAccountByEmployeeCode")) {
            bu.setCacheable(staffQuery.isCacheable());
        }

        final NetworkRequest queryRequest = bu.build();

        return c.sendAsync(queryRequest, Staff.class
                , new ResponseCallback4<Staff>() {
                    @Override
                    public void onError(ErrorInfo error) {
                        if (cb != null) {
                            cb.onError(error);
                        }

                        // The log entry is tagged with the endpoint that was actually called,
                        // chosen by the same account-id test used to build the request.
                        if (staffQuery.getAccountId() != null) {
                            ContactLogger.error("/rpc/fusion/getGovEmployeeAccountByAccountId", error.getMessage());
                        } else {
                            ContactLogger.error("/rpc/fusion/getGovEmployeeAccountByEmployeeCode", error.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Staff result) {
                        // The key is built from the query together with the returned account id,
                        // so a staff fetched by employee code is still stored under a key that
                        // carries its account id. Saving before calling cb means cb can already
                        // read the record back from StaffStore.
                        if (result != null) {
                            result.key = StaffKeyFactory.create(staffQuery, String.valueOf(result.getAccountId()));
                            StaffStore.getInstance().save(result);

                            if (cb != null) {
                                cb.onSuccess(result);
                            }
                        } else {
                            // A successful reply without a body becomes an error with code 2980
                            // and message staff not exist; both the error and its log entry happen
                            // only when cb is non-null.
                            if (cb != null) {
                                cb.onError(new ErrorInfo("2980", "staff not exist"));
                                ContactLogger.error("/rpc/fusion/getGovEmployeeAccountByEmployeeCode", "staff not exist");
                            }
                        }
                    }
                });
    }

    /**
     * Loads many staff records in one logical call, by account ids when that list is non-null and
     * otherwise by employee codes. Each branch gives the recursive fetcher a fresh list, which
     * collects the replies of chunks of up to 99 ids and is reported whole once the last chunk is
     * back. The tenant falls back to the logged-in tenant, as in loadStaff.
     */
    @Override
    public ApiCancelable loadStaffs(final StaffListQuery staffListQuery, final ResultCallback<List<Staff>> cb) {
        List<Staff> staffs = new ArrayList<>();
        if (staffListQuery.getAccountIds() != null) { // by accountIds
            fetchStaffsByAccountIds(staffListQuery.getTenantId() != null
                    ? staffListQuery.getTenantId().toString() : LoginManager.getInstance().getTenantId()
                    , staffListQuery.getAccountIds()
                    , staffListQuery.isNeedEmployeePositionLines()
                    , staffListQuery.isNeedBaseProperties()
                    , staffListQuery.isVisibilityEnabled()
                    , staffListQuery.isOrganizationVisibilityEnabled()
                    , staffs, new ResultCallback<List<Staff>>() {
                        @Override
                        public void onError(ErrorInfo error) {
                            if (cb != null) {
                                cb.onError(error);
                            }
                            ContactLogger.error("/rpc/fusion/listGovEmployeeAccountByAccountIds", error.getMessage());
                        }

                        @Override
                        public void onSuccess(List<Staff> s) {
                            // Every returned staff gets a key built from the list query and its
                            // own account id, then all of them are saved with a single saveAll; an
                            // empty or null result skips the store but is still passed to cb.
                            if (s != null && s.size() > 0) {
                                for (Staff o : s) {
                                    o.key = StaffKeyFactory.create(staffListQuery, String.valueOf(o.getAccountId()));
                                }
                                StaffStore.getInstance().saveAll(s);
                            }

                            if (cb != null) {
                                cb.onSuccess(s);
                            }
                        }
                    });
        } else if (staffListQuery.getEmployeeCodes() != null) { // by employeeCodes
            fetchStaffsByEmployeeCodes(staffListQuery.getTenantId() != null
                    ? staffListQuery.getTenantId().toString() : LoginManager.getInstance().getTenantId()
                    , staffListQuery.getEmployeeCodes()
                    , staffListQuery.isNeedEmployeePositionLines()
                    , staffListQuery.isNeedBaseProperties()
                    , staffListQuery.isVisibilityEnabled()
                    , staffListQuery.isOrganizationVisibilityEnabled()
                    , staffs, new ResultCallback<List<Staff>>() {
                        @Override
                        public void onError(ErrorInfo error) {
                            if (cb != null) {
                                cb.onError(error);
                            }
                            ContactLogger.error("/rpc/fusion/listGovEmployeeAccountByEmployeeCodes", error.getMessage());
                        }

                        @Override
                        public void onSuccess(List<Staff> s) {
                            // Same keying and saving as the account-id branch, so records loaded
                            // by either list end up in StaffStore under keys built from
                            // staffListQuery.
                            if (s != null && s.size() > 0) {
                                for (Staff o : s) {
                                    o.key = StaffKeyFactory.create(staffListQuery, String.valueOf(o.getAccountId()));
                                }
                                StaffStore.getInstance().saveAll(s);
                            }

                            if (cb != null) {
                                cb.onSuccess(s);
                            }
                        }
                    });
        }

        return null;
    }

    /**
     * Requests one page of the sub-divisions under divisionCode and always asks for the total
     * size; the PageList result type is paired with the PageResult callback. A null reply is
     * replaced with an empty PageResult, so callback never receives null, and collectDivisions
     * relies on that when it reads getList directly. Errors are forwarded without logging here.
     */
    @Override
    public void pageDivisions(String tenantId, String divisionCode, int pageNo, int pageSize
            , final ResultCallback<PageResult<Area>> callback) {
        final NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        builder.setPath("/rpc/vds/pageSubDivisions")
                .putParam("tenantId", tenantId)
                .putParam("divisionCode", divisionCode)
                .putParam("pageNo", Integer.toString(pageNo))
                .putParam("pageSize", Integer.toString(pageSize))
                .putParam("returnTotalSize", Boolean.TRUE.toString());

        builder.setResultType("PageList");

        networkClient.sendAsync(builder.build(), Area.class, new ResultCallback<PageResult<Area>>() {
            @Override
            public void onSuccess(PageResult<Area> result) {
                // Substituting an empty list keeps callers that iterate over getList from having
                // to check for null.
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    PageResult<Area> r = new PageResult<>();
                    ArrayList<Area> list = new ArrayList<>();
                    r.setList(list);
                    callback.onSuccess(r);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Same paging shape as pageDivisions, for the business strips under businessStripCode; a null
     * reply also becomes an empty page, and errors are logged with the endpoint path before being
     * forwarded.
     */
    @Override
    public void pageBusinessLines(String tenantId, String businessStripCode, int pageNo, int pageSize
            , final ResultCallback<PageResult<BusinessLine>> callback) {
        final NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        builder.setPath("/rpc/vds/pageSubBusinessStrips")
                .putParam("tenantId", tenantId)
                .putParam("businessStripCode", businessStripCode)
                .putParam("pageNo", Integer.toString(pageNo))
                .putParam("pageSize", Integer.toString(pageSize))
                .putParam("returnTotalSize", Boolean.TRUE.toString());

        builder.setResultType("PageList");

        networkClient.sendAsync(builder.build(), BusinessLine.class, new ResultCallback<PageResult<BusinessLine>>() {
            @Override
            public void onSuccess(PageResult<BusinessLine> result) {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    PageResult<BusinessLine> r = new PageResult<>();
                    ArrayList<BusinessLine> list = new ArrayList<>();
                    r.setList(list);
                    callback.onSuccess(r);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
                ContactLogger.error("/rpc/vds/pageSubBusinessStrips", error.getMessage());
            }
        });
    }

    /*
        根据组织编码分页获取下级组织
    */
    @Override
    public ApiCancelable pageOrganizations(String tenantId, String organizationCode, int pageNo, int pageSize
            , final ResultCallback<PageResult<Organization>> callback) {
        // Same paging shape as pageDivisions for the sub-organizations under organizationCode,
        // additionally always sending needIsLeaf=true. Unlike the division and business-line calls
        // it returns the cancel handle from sendAsync, and a null reply still becomes an empty
        // page.
        final NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest
                .Builder().setPath("/rpc/fusion/organization/pageSubGovOrganizations")
                .putParam("tenantId", tenantId)
                .putParam("organizationCode", organizationCode)
                .putParam("pageNo", Integer.toString(pageNo))
                .putParam("pageSize", Integer.toString(pageSize))
                .putParam("needIsLeaf", Boolean.TRUE.toString())
                .putParam("returnTotalSize", Boolean.TRUE.toString());

        builder.setResultType("PageList");


        return networkClient.sendAsync(
                builder.build(),
                Organization.class,
                new ResultCallback<PageResult<Organization>>() {
                    @Override
                    public void onSuccess(PageResult<Organization> result) {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            PageResult<Organization> r = new PageResult<>();
                            ArrayList<Organization> list = new ArrayList<>();
                            r.setList(list);
                            callback.onSuccess(r);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        callback.onError(error);
                        ContactLogger.error("/rpc/fusion/organization/pageSubGovOrganizations", error.getMessage());
                    }
                }
        );
    }

    /**
     * 用条件（tenantId，业务条线）来查询用户
     * 同步查询
     */
    @Override
    public ApiResponse2<PageResult<Staff>> pageSearchStaff(SearchCondition condition, int pageNo, int pageSize) {
        // Synchronous staff search: the request is sent with the client's send and the ApiResponse
        // itself is returned. Keyword, tenant, visibility and appId values are always handed to
        // putParam, even when null, while the domain code and each code list are added only when
        // non-empty. Successful pages are keyed and saved in StaffStore before the response is
        // returned, matching what searchStaffPage does asynchronously.
        final NetworkClient client = ServiceLocator.get(NetworkClient.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/fusion/pageSearchGovEmployeeAccount");

        builder
                .putParam("needEmployeePositionLines", Boolean.valueOf(condition.isNeedEmployeePositionLines()).toString())
                .putParam("needBaseProperties", Boolean.valueOf(condition.isNeedBaseProperties()).toString())
                .putParam("tenantId", condition.getTenantId() == null ? null : condition.getTenantId().toString())
                .putParam("nameKeywords", condition.getNameKeywords())
                .putParam("propertyValueKeywords", condition.getPropertyValueKeywords())
                .putParam("pageNo", Integer.toString(pageNo))
                .putParam("pageSize", Integer.toString(pageSize))
                .putParam("returnTotalSize", Boolean.TRUE.toString())
                .putParam("disableVisibility", Boolean.toString(!condition.isVisibilityEnabled()))
                .putParam("disableOrganizationVisibility", Boolean.toString(!condition.isOrganizationVisibilityEnabled()))
                .putParam("appId", condition.getAppId());

        // The domain code is added only when it is non-empty, so an empty string is never sent as
        // a filter.
        if (!TextUtils.isEmpty(condition.getDomainCode())) {
            builder.putParam("domainCode", condition.getDomainCode());
        }

        // Each code in a list is added with its own putParam call under the same key name, so a
        // list of three division codes produces three inDivisionCodes values; an empty or null
        // list adds nothing.
        if (condition.getInDivisionCodes() != null && condition.getInDivisionCodes().size() > 0) {
            for (String code : condition.getInDivisionCodes()) {
                builder.putParam(new String("inDivisionCodes"), code);
            }
        }
        if (condition.getCascadeDivisionCodes() != null && condition.getCascadeDivisionCodes().size() > 0) {
            for (String code : condition.getCascadeDivisionCodes()) {
                builder.putParam(new String("cascadeDivisionCodes"), code);
            }
        }

        if (condition.getInBusinessStripCodes() != null && condition.getInBusinessStripCodes().size() > 0) {
            for (String code : condition.getInBusinessStripCodes()) {
                builder.putParam(new String("inBusinessStripCodes"), code);
            }
        }
        if (condition.getCascadeBusinessStripCodes() != null && condition.getCascadeBusinessStripCodes().size() > 0) {
            for (String code : condition.getCascadeBusinessStripCodes()) {
                builder.putParam(new String("cascadeBusinessStripCodes"), code);
            }
        }

        if (condition.getInOrganizationCodes() != null && condition.getInOrganizationCodes().size() > 0) {
            for (String code : condition.getInOrganizationCodes()) {
                builder.putParam(new String("inOrganizationCodes"), code);
            }
        }
        if (condition.getCascadeOrganizationCodes() != null && condition.getCascadeOrganizationCodes().size() > 0) {
            for (String code : condition.getCascadeOrganizationCodes()) {
                builder.putParam(new String("cascadeOrganizationCodes"), code);
            }
        }

        builder.setResultType("PageList");

        ApiResponse2<PageResult<Staff>> response;
        // A pageSize of Integer.MAX_VALUE selects the paging path: the request goes through a
        // PagedRpcClient configured with the same client, a page size of 50 and the pageNo and
        // pageSize key names, instead of being sent as one request. Any other size sends exactly
        // the requested page.
        if (pageSize == Integer.MAX_VALUE) {
            final PagingConfig config = new PagingConfig.Builder()
                    .setClient(client)
                    .setPageSize(50)
                    .setPageNoKey("pageNo")
                    .setPageSizeKey("pageSize")
                    .build();

            NetworkClient apiClientProxy = new PagedRpcClient(config);
            response = apiClientProxy.send(builder.build(), Staff.class);
        } else {
            response = client.send(builder.build(), Staff.class);
        }

        // Only a successful response whose page has a non-null list touches the store; keys are
        // built from the search condition and each staff's account id.
        if (response.isSuccess()) {
            PageResult<Staff> result = response.getData();
            if (result != null && result.getList() != null) {
                for (Staff o : result.getList()) {
                    o.key = StaffKeyFactory.create(condition, String.valueOf(o.getAccountId()));
                }

                StaffStore.getInstance().saveAll(result.getList());
            }
        }

        return response;

    }

    /**
     * Asynchronous twin of pageSearchStaff, with the same parameters and the same
     * Integer.MAX_VALUE switch to a PagedRpcClient, but sent with sendAsync so the cancel handle
     * can be returned. The reply is normalized for callback: a null list becomes an empty list and
     * a null result becomes error -1, so onSuccess always carries a PageResult with a list.
     */
    @Override
    public ApiCancelable searchStaffPage(SearchCondition condition
            , int pageNo
            , int pageSize
            , final ResultCallback<PageResult<Staff>> callback) {
        final NetworkClient client = ServiceLocator.get(NetworkClient.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/fusion/pageSearchGovEmployeeAccount");

        builder
                .putParam("needEmployeePositionLines", Boolean.valueOf(condition.isNeedEmployeePositionLines()).toString())
                .putParam("needBaseProperties", Boolean.valueOf(condition.isNeedBaseProperties()).toString())
                .putParam("tenantId", condition.getTenantId() == null ? null : condition.getTenantId().toString())
                .putParam("nameKeywords", condition.getNameKeywords())
                .putParam("propertyValueKeywords", condition.getPropertyValueKeywords())
                .putParam("pageNo", Integer.toString(pageNo))
                .putParam("pageSize", Integer.toString(pageSize))
                .putParam("returnTotalSize", Boolean.TRUE.toString())
                .putParam("disableVisibility", Boolean.toString(!condition.isVisibilityEnabled()))
                .putParam("disableOrganizationVisibility", Boolean.toString(!condition.isOrganizationVisibilityEnabled()))
                .putParam("appId", condition.getAppId());

        if (!TextUtils.isEmpty(condition.getDomainCode())) {
            builder.putParam("domainCode", condition.getDomainCode());
        }

        if (condition.getInDivisionCodes() != null && condition.getInDivisionCodes().size() > 0) {
            for (String code : condition.getInDivisionCodes()) {
                builder.putParam(new String("inDivisionCodes"), code);
            }
        }
        if (condition.getCascadeDivisionCodes() != null && condition.getCascadeDivisionCodes().size() > 0) {
            for (String code : condition.getCascadeDivisionCodes()) {
                builder.putParam(new String("cascadeDivisionCodes"), code);
            }
        }

        if (condition.getInBusinessStripCodes() != null && condition.getInBusinessStripCodes().size() > 0) {
            for (String code : condition.getInBusinessStripCodes()) {
                builder.putParam(new String("inBusinessStripCodes"), code);
            }
        }
        if (condition.getCascadeBusinessStripCodes() != null && condition.getCascadeBusinessStripCodes().size() > 0) {
            for (String code : condition.getCascadeBusinessStripCodes()) {
                builder.putParam(new String("cascadeBusinessStripCodes"), code);
            }
        }

        if (condition.getInOrganizationCodes() != null && condition.getInOrganizationCodes().size() > 0) {
            for (String code : condition.getInOrganizationCodes()) {
                builder.putParam(new String("inOrganizationCodes"), code);
            }
        }
        if (condition.getCascadeOrganizationCodes() != null && condition.getCascadeOrganizationCodes().size() > 0) {
            for (String code : condition.getCascadeOrganizationCodes()) {
                builder.putParam(new String("cascadeOrganizationCodes"), code);
            }
        }

        builder.setResultType("PageList");

        // The chosen client only differs in how pages are fetched; the request and the callback
        // are identical for both paths.
        NetworkClient apiClientProxy;
        if (pageSize == Integer.MAX_VALUE) {
            final PagingConfig config = new PagingConfig.Builder()
                    .setClient(client)
                    .setPageSize(50)
                    .setPageNoKey("pageNo")
                    .setPageSizeKey("pageSize")
                    .build();

            apiClientProxy = new PagedRpcClient(config);
        } else {
            apiClientProxy = client;
        }

        return apiClientProxy.sendAsync(builder.build(), Staff.class, new ResponseCallback4<PageResult<Staff>>() {
            @Override
            public void onSuccess(PageResult<Staff> result) {
                // Keying and saving happen before callback.onSuccess, so the callback can already
                // read these staffs from StaffStore.
                if (result != null) {
                    if (result.getList() != null) {
                        for (Staff o : result.getList()) {
                            o.key = StaffKeyFactory.create(condition, String.valueOf(o.getAccountId()));
                        }

                        StaffStore.getInstance().saveAll(result.getList());
                    } else {
                        result.setList(new ArrayList<Staff>());
                    }

                    callback.onSuccess(result);
                } else {
                    callback.onError(new ErrorInfo("-1", "result is null"));
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
                ContactLogger.error("/rpc/fusion/pageSearchGovEmployeeAccount", error.getMessage());
            }
        });
    }

    /**
     * 异步查询协作组织下的人员
     */
    @Override
    public ApiCancelable pageCooperationStaffAsync(SearchCondition condition
            , int pageNo, int pageSize
            , final ResultCallback<PageResult<Staff>> callback) {
        // Lists or searches staff inside the cooperation given by cooperationCode. With neither a
        // name keyword nor a cascade organization code the listing endpoint
        // pageSubGovEmployeeAccount is used; either one switches to the search endpoint. For
        // example, nameKeywords abc with no cascade code goes to pageSearchGovEmployeeAccount.
        String path = TextUtils.isEmpty(condition.getNameKeywords())
                && TextUtils.isEmpty(condition.getCascadeOrganizationCode())
                ? "/rpc/gov/cooperation/organization/pageSubGovEmployeeAccount"
                : "/rpc/gov/cooperation/organization/pageSearchGovEmployeeAccount";

        final NetworkClient client = ServiceLocator.get(NetworkClient.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder().setPath(path);


        builder.putParam("cooperationCode", condition.getCooperationCode())
                .putParam("pageNo", Integer.toString(pageNo))
                .putParam("pageSize", Integer.toString(pageSize))
                .putParam("returnTotalSize", Boolean.TRUE.toString());
        // The name keyword is sent under the different key searchKeyword, and only when non-empty.
        if (!TextUtils.isEmpty(condition.getNameKeywords())) {
            builder.putParam("searchKeyword", condition.getNameKeywords());
        }
        // An explicit organization code wins; otherwise an in-organization list with exactly one
        // code supplies it. A list of two or more codes sends no organizationCode at all.
        if (!TextUtils.isEmpty(condition.getOrganizationCode())) {
            builder.putParam("organizationCode", condition.getOrganizationCode());
        } else if (condition.getInOrganizationCodes() != null
                && condition.getInOrganizationCodes().size() == 1) {
            builder.putParam("organizationCode", condition.getInOrganizationCodes().get(0));
        }
        // containOutDomainUser is sent only together with a cascade organization code, as a typed
        // boolean parameter.
        if (!TextUtils.isEmpty(condition.getCascadeOrganizationCode())) {
            builder.putParam("cascadeOrganizationCode", condition.getCascadeOrganizationCode());
            builder.putBooleanParam("containOutDomainUser", condition.isContainOutDomainUser());
        }

        builder.setResultType("PageList");

        return client.sendAsync(builder.build(), StaffForCooperation.class
                , new ResponseCallback4<PageResult<StaffForCooperation>>() {
                    @Override
                    public void onSuccess(PageResult<StaffForCooperation> result) {
                        // The reply is rebuilt as a PageResult of Staff: paging numbers are
                        // copied, each StaffForCooperation is converted with toStaff, keyed from
                        // the condition and its account id, and the whole list is saved in
                        // StaffStore before callback runs. A null list becomes an empty one and a
                        // null result becomes error -1.
                        if (result != null) {
                            PageResult<Staff> wrapResult = new PageResult<>();
                            wrapResult.setPageNo(result.getPageNo());
                            wrapResult.setTotalSize(result.getTotalSize());
                            wrapResult.setPageSize(result.getPageSize());

                            if (result.getList() != null) {
                                List<Staff> staffs = new ArrayList<>();

                                for (StaffForCooperation v : result.getList()) {
                                    Staff staff = v.toStaff();
                                    staffs.add(staff);
                                    staff.key = StaffKeyFactory.create(condition, String.valueOf(staff.getAccountId()));
                                }

                                wrapResult.setList(staffs);
                                StaffStore.getInstance().saveAll(wrapResult.getList());
                            } else {
                                wrapResult.setList(new ArrayList<Staff>());
                            }

                            callback.onSuccess(wrapResult);
                        } else {
                            callback.onError(new ErrorInfo("-1", "result is null"));
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        callback.onError(error);
                        ContactLogger.error("searchCooperationStaff", error.getMessage());
                    }
                });
    }

    /**
     * Synchronous twin of pageCooperationStaffAsync, with the same endpoint choice and parameters.
     * Because the element type changes, a new ApiResponse is built: a failure copies the error
     * over, a success with data and a list carries the converted, keyed and stored staffs, and a
     * success without data or without a list is returned as success with no data set.
     */
    @Override
    public ApiResponse2<PageResult<Staff>> pageCooperationStaffSync(SearchCondition condition, int pageNo, int pageSize) {
        String path = TextUtils.isEmpty(condition.getNameKeywords())
                && TextUtils.isEmpty(condition.getCascadeOrganizationCode())
                ? "/rpc/gov/cooperation/organization/pageSubGovEmployeeAccount"
                : "/rpc/gov/cooperation/organization/pageSearchGovEmployeeAccount";


        final NetworkClient client = ServiceLocator.get(NetworkClient.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder().setPath(path);


        builder.putParam("cooperationCode", condition.getCooperationCode())
                .putParam("pageNo", Integer.toString(pageNo))
                .putParam("pageSize", Integer.toString(pageSize))
                .putParam("returnTotalSize", Boolean.TRUE.toString());
        if (!TextUtils.isEmpty(condition.getNameKeywords())) {
            builder.putParam("searchKeyword", condition.getNameKeywords());
        }
        if (!TextUtils.isEmpty(condition.getOrganizationCode())) {
            builder.putParam("organizationCode", condition.getOrganizationCode());
        } else if (condition.getInOrganizationCodes() != null
                && condition.getInOrganizationCodes().size() == 1) {
            builder.putParam("organizationCode", condition.getInOrganizationCodes().get(0));
        }
        if (!TextUtils.isEmpty(condition.getCascadeOrganizationCode())) {
            builder.putParam("cascadeOrganizationCode", condition.getCascadeOrganizationCode());
            builder.putBooleanParam("containOutDomainUser", condition.isContainOutDomainUser());
        }

        builder.setResultType("PageList");

        ApiResponse2<PageResult<StaffForCooperation>> response1 =
                client.send(builder.build(), StaffForCooperation.class);
        ApiResponse2<PageResult<Staff>> response2 = new ApiResponse2<>();
        if (response1.isSuccess()) {
            response2.setSuccess(true);
            if (response1.getData() != null && response1.getData().getList() != null) {
                PageResult<Staff> wrapResult = new PageResult<>();
                wrapResult.setPageNo(response1.getData().getPageNo());
                wrapResult.setTotalSize(response1.getData().getTotalSize());
                wrapResult.setPageSize(response1.getData().getPageSize());

                List<Staff> staffs = new ArrayList<>();
                for (StaffForCooperation v : response1.getData().getList()) {
                    Staff staff = v.toStaff();
                    staffs.add(staff);
                    staff.key = StaffKeyFactory.create(condition, String.valueOf(staff.getAccountId()));
                }
                wrapResult.setList(staffs);
                StaffStore.getInstance().saveAll(wrapResult.getList());
                response2.setData(wrapResult);
            }
        } else {
            response2.setSuccess(false);
            response2.setError(response1.getError());
        }

        return response2;
    }

    /**
     * Sends every field of the update in one request, with the account id sent both as accountId
     * and as operator. The birthday is converted with toString only when present, and the Boolean
     * reply goes to callback unchanged. No StaffStore entry is touched here, so cached copies of
     * this staff keep their old values until they are loaded again.
     */
    @Override
    public void updateStaff(StaffUpdate update, ResultCallback<Boolean> callback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/rpc/fusion/updateGovEmployeeAndAccount")
                .putParam("tenantId", update.getTenantId())
                .putParam("accountId", update.getAccountId())
                .putParam("employeeCode", update.getStaffCode())
                .putParam("employeeName", update.getStaffName())
                .putParam("govEmpJobLevelCode", update.getJobLevelCode())
                .putParam("govEmpIdentityCardNo", update.getIdNum())
                .putParam("govEmpBudgetedPostCode", update.getPostCode())
                .putParam("govEmpRemarks", update.getMarks())
                .putParam("govEmpCellPhoneNo", update.getMobile())
                .putParam("govEmpGenderCode", update.getSexCode())
                .putParam("govEmpBirthdate", update.getBirthday() == null ? null : update.getBirthday().toString())
                .putParam("govEmpHomeAddress", update.getAddress())
                .putParam("govEmpPoliticalStatusCode", update.getPartyCode())
                .putParam("govEmpAvatar", update.getAvatar())
                .putParam("operator", update.getAccountId()).build();

        ServiceLocator.get(NetworkClient.class).sendAsync(request, Boolean.class, callback);
    }


    /**
     * 逐页获取所有下级行政区划后一并返回
     */
    @Override
    public void listAllDivisions(String tenantId, String divisionCode
            , final ResultCallback<List<Area>> cb) {
        // Collects every sub-division under divisionCode by reading pages of 100 starting from
        // page 1 into one list, which cb receives once, at the end.
        collectDivisions(tenantId, divisionCode, 1, 100, new ArrayList<Area>(), cb);
    }

    /**
     * Recursive step: each successful page is appended to the shared areas list, and the next page
     * is requested only while the page came back full, comparing the page size reported in the
     * result with the item count. With size 100, pages of 100, 100 and 37 items take three
     * requests and deliver 237 areas. A total that is an exact multiple of 100 costs one more
     * request for a page with fewer items. An error on any page reports only the error, never the
     * partial list. An empty page ends the walk as well.
     */
    private void collectDivisions(final String tenantId, final String divisionCode
            , final int pageNo, final int pageSize, final List<Area> areas
            , final ResultCallback<List<Area>> callback) {
        pageDivisions(tenantId, divisionCode, pageNo, pageSize, new ResultCallback<PageResult<Area>>() {
            @Override
            public void onSuccess(PageResult<Area> result) {
                areas.addAll(result.getList());
                if (result.getList().isEmpty() || result.getPageSize() > result.getList().size()) {
                    callback.onSuccess(areas);
                } else {
                    collectDivisions(tenantId, divisionCode, pageNo + 1, pageSize, areas, callback);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
                ContactLogger.error("/rpc/vds/pageSubDivisions", error.getMessage());
            }
        });
    }

    /**
     * Same page-by-page collection as listAllDivisions, for business lines under
     * businessStripCode, starting at page 1 with 100 per page.
     */
    @Override
    public void listAllBusinessLines(String tenantId, String businessStripCode
            , ResultCallback<List<BusinessLine>> callback) {
        collectBusinessLines(tenantId, businessStripCode, 1, 100, new ArrayList<BusinessLine>(), callback);
    }

    /**
     * Recursion rule matches collectDivisions: an empty page, or one whose reported size exceeds
     * its item count, ends the walk with the accumulated lines, otherwise pageNo + 1 is requested
     * with the same list.
     */
    private void collectBusinessLines(final String tenantId, final String businessStripCode
            , final int pageNo, final int pageSize, final List<BusinessLine> lines
            , final ResultCallback<List<BusinessLine>> callback) {
        pageBusinessLines(tenantId, businessStripCode, pageNo, pageSize
                , new ResultCallback<PageResult<BusinessLine>>() {
                    @Override
                    public void onSuccess(PageResult<BusinessLine> result) {
                        lines.addAll(result.getList());
                        if (result.getList().isEmpty() || result.getPageSize() > result.getList().size()) {
                            callback.onSuccess(lines);
                        } else {
                            collectBusinessLines(tenantId, businessStripCode, pageNo + 1, pageSize, lines, callback);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        callback.onError(error);
                        ContactLogger.error("/rpc/vds/pageSubBusinessStrips", error.getMessage());
                    }
                });
    }

    /**
     * Fetches property values of one employee. Type personal selects the personal endpoint; any
     * other type, including null, selects the position endpoint and also sends organizationCode.
     * Each requested property code is sent as its own propertyCodes value, and the List result
     * type is paired with the list callback.
     */
    @Override
    public void queryProperties(final SensitiveDataRequestCondition condition
            , final ResultCallback<List<Property>> callback) {
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        builder
                .putParam("tenantId", condition.getTenantId())
                .putParam("employeeCode", condition.getEmployeeCode());

        if ("personal".equals(condition.getType())) {
            builder.setPath("/rpc/fusion/listGovEmployeePropertyValues");
        } else {
            builder.setPath("/rpc/fusion/listGovEmployeePositionPropertyValues");
            builder.putParam("organizationCode", condition.getOrganizationCode());
        }

        if (condition.getPropertyCodes() != null && condition.getPropertyCodes().size() > 0) {
            for (String code : condition.getPropertyCodes()) {
                builder.putParam("propertyCodes", code);
            }
        }

        builder.setResultType("List");

        networkClient.sendAsync(builder.build(), Property.class, new ResultCallback4<List<Property>>() {
            @Override
            public void onSuccess(List<Property> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
            }

            // Called with the raw NetworkResult; for personal queries with a non-null result it
            // posts a PersonalTipsMessage carrying the response trace id through ServiceLocator,
            // while position queries post nothing.
            @Override
            public void onStart(NetworkResult response) {
                // 查询个人敏感信息时发出提示消息
                if (response != null && "personal".equals(condition.getType())) {
                    ServiceLocator.post(new PersonalTipsMessage(response.getTraceId()));
                }
            }
        });
    }

    /**
     * Searches organizations by tenant, keyword and status, sending each need flag as a true or
     * false string and inverting organization visibility into disableOrganizationVisibility. The
     * filter code lists, including govOrganizationTypes, are added value by value only when
     * non-empty, and pageNo and pageSize are added last. Unlike the other page calls, no
     * returnTotalSize parameter is sent. A null list becomes empty and a null result becomes error
     * -1.
     */
    @Override
    public void searchOrganizations(OrganizationQuery query, int pageNo, int pageSize
            , final ResultCallback<PageResult<Organization>> callback) {
        final NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        final NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/fusion/organization/pageSearchGovOrganization");

        builder
                .putParam("tenantId", query.getTenantId() == null ? null : query.getTenantId().toString())
                .putParam("nameKeywords", query.getNameKeywords())
                .putParam("needBaseProperties", Boolean.valueOf(query.isNeedBaseProperties()).toString())
                .putParam("status", query.getStatus())
                .putParam("needIsLeaf", Boolean.valueOf(query.isNeedIsLeaf()).toString())
                .putParam("needSupervisor", Boolean.valueOf(query.isNeedSupervisor()).toString())
                .putParam("needOrganizationNameLine", Boolean.valueOf(query.isNeedOrganizationNameLine()).toString())
                .putParam("needOrganizationLine", Boolean.valueOf(query.isNeedOrganizationLine()).toString())
                .putParam("needCascadeOrganizationEmployeeCount"
                        , Boolean.valueOf(query.isNeedCascadeOrganizationEmployeeCount()).toString())
                .putParam("disableOrganizationVisibility"
                        , Boolean.valueOf(!query.isOrganizationVisibilityEnabled()).toString());

        if (query.getInDivisionCodes() != null && query.getInDivisionCodes().size() > 0) {
            for (String code : query.getInDivisionCodes()) {
                builder.putParam(new String("inDivisionCodes"), code);
            }
        }
        if (query.getCascadeDivisionCodes() != null && query.getCascadeDivisionCodes().size() > 0) {
            for (String code : query.getCascadeDivisionCodes()) {
                builder.putParam(new String("cascadeDivisionCodes"), code);
            }
        }

        if (query.getInBusinessStripCodes() != null && query.getInBusinessStripCodes().size() > 0) {
            for (String code : query.getInBusinessStripCodes()) {
                builder.putParam(new String("inBusinessStripCodes"), code);
            }
        }
        if (query.getCascadeBusinessStripCodes() != null && query.getCascadeBusinessStripCodes().size() > 0) {
            for (String code : query.getCascadeBusinessStripCodes()) {
                builder.putParam(new String("cascadeBusinessStripCodes"), code);
            }
        }

        if (query.getInOrganizationCodes() != null && query.getInOrganizationCodes().size() > 0) {
            for (String code : query.getInOrganizationCodes()) {
                builder.putParam(new String("inOrganizationCodes"), code);
            }
        }
        if (query.getCascadeOrganizationCodes() != null && query.getCascadeOrganizationCodes().size() > 0) {
            for (String code : query.getCascadeOrganizationCodes()) {
                builder.putParam(new String("cascadeOrganizationCodes"), code);
            }
        }

        if (query.getGovOrganizationTypes() != null && query.getGovOrganizationTypes().size() > 0) {
            for (String type : query.getGovOrganizationTypes()) {
                builder.putParam(new String("govOrganizationTypes"), type);
            }
        }


        builder.putParam("pageNo", Integer.toString(pageNo));
        builder.putParam("pageSize", Integer.toString(pageSize));

        builder.setResultType("PageList");

        networkClient.sendAsync(builder.build(), Organization.class, new ResponseCallback4<PageResult<Organization>>() {
            @Override
            public void onSuccess(PageResult<Organization> result) {
                if (result != null) {
                    if (result.getList() == null) {
                        result.setList(new ArrayList<Organization>());
                    }
                    callback.onSuccess(result);
                } else {
                    callback.onError(new ErrorInfo("-1", "result is null"));
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public void saveSearchParams(String params) {
        ServiceLocator.get(AccountManager.class).open(new AccountConfig.DatabaseConfigBuilder()
                .setNamespace(ContactSelectConstants.TAG_CONTACT_SELECT).setSecure(false).setShared(true).build())
                .put(ContactSelectConstants.KEY_CONTACT_SEARCH_PARAMS, params);
    }

    /**
     * Asks the server to generate a personal QR code with no parameters and passes the QrCodeInfo
     * reply straight to callback.
     */
    @Override
    public void generatePersonalQrCode(final ResultCallback<QrCodeInfo> callback) {
        ServiceLocator.get(NetworkClient.class).sendAsync(
                new NetworkRequest.Builder().setPath("/rpc/oauth2/connect/generate_personal_qrcode.json").build(),
                QrCodeInfo.class,
                callback);
    }

    /**
     * Reads from get_my_personal_qrcode with no parameters; the wrapping callback only forwards
     * success and error to callback.
     */
    @Override
    public void getMyPersonalQrCode(final ResultCallback<QrCodeInfo> callback) {
        ServiceLocator.get(NetworkClient.class).sendAsync(
                new NetworkRequest.Builder().setPath("/rpc/oauth2/connect/get_my_personal_qrcode.json").build(),
                QrCodeInfo.class,
                new ResponseCallback4<QrCodeInfo>() {
                    @Override
                    public void onSuccess(QrCodeInfo result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        callback.onError(error);
                    }
                });
    }

    /**
     * Sends code and codeDomain under the keys code and domain and returns the cancel handle, with
     * callback receiving the QrCodeInfo reply directly.
     */
    @Override
    public ApiCancelable getPersonalQrCodeInfo(String codeDomain
            , String code
            , final ResultCallback<QrCodeInfo> callback) {
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/rpc/oauth2/connect/get_personal_qrcode_info.json")
                .putParam("code", code)
                .putParam("domain", codeDomain);

        return networkClient.sendAsync(builder.build(), QrCodeInfo.class, callback);
    }

    /**
     * Sends profile and cardToken, the latter under card_token, and hands the QrCodeInfo reply to
     * cb while returning the cancel handle.
     */
    @Override
    public ApiCancelable getDingtalkProfile(String profile
            , String cardToken
            , final ResultCallback<QrCodeInfo> cb) {

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .putParam("profile", profile)
                .putParam("card_token", cardToken)
                .setPath("/rpc/oauth2/connect/get_dingtalk_profile.json");
        return ServiceLocator.get(NetworkClient.class).sendAsync(builder.build(), QrCodeInfo.class, cb);
    }


    /**
     * 创建contactApply relation
     */
    @Override
    public ApiCancelable createContactApply(CreateContactApplyCondition condition
            , final ResultCallback<ContactApplyViewModel> callback) {
        // Sends the application fields from condition as they are; a null condition still sends
        // the request, only without any parameters. The wrapper forwards success and error to
        // callback unchanged.
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/contact/createContactApply");

        if (condition != null) {
            builder.putParam("applyTenantId", condition.applyTenantId);
            builder.putParam("applyUserId", condition.applyUserId);
            builder.putParam("appliedUserId", condition.appliedUserId);
            builder.putParam("applyMsg", condition.applyMsg);
            builder.putParam("addSrcCode", condition.addSrcCode);
            builder.putParam("groupCid", condition.groupCid);
        }
        return networkClient.sendAsync(builder.build(), ContactApplyViewModel.class, new ResponseCallback4<ContactApplyViewModel>() {
            @Override
            public void onSuccess(ContactApplyViewModel result) {
                        callback.onSuccess(result);
                    }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
            }
        });
    }

    /**
     * 同意请求
     */
    @Override
    public ApiCancelable agreeContactApply(String operateTenantId
            , String operateUserId
            , String contactApplyId
            , final ResultCallback<ContactApplyViewModel> callback) {
        // The operating tenant and user are optional: null or empty values are left out of the
        // request, while contactApplyId is always sent. The read, remove and detail calls below
        // follow the same pattern on their own paths.
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/contact/agreeContactApply");

        if (!TextUtils.isEmpty(operateTenantId)) {
            builder.putParam("operateTenantId", operateTenantId);
        }

        if (!TextUtils.isEmpty(operateUserId)) {
            builder.putParam("operateUserId", operateUserId);
        }
        builder.putParam("contactApplyId", contactApplyId);

        return networkClient.sendAsync(builder.build(), ContactApplyViewModel.class, callback);
    }

    @Override
    public ApiCancelable readContactApply(String operateTenantId
            , String operateUserId
            , String contactApplyId
            , final ResultCallback<ContactApplyViewModel> callback) {
        // Same optional operator ids as agreeContactApply, on the read path; the reply is a
        // ContactApplyViewModel.
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/contact/readContactApply");

        if (!TextUtils.isEmpty(operateTenantId)) {
            builder.putParam("operateTenantId", operateTenantId);
        }

        if (!TextUtils.isEmpty(operateUserId)) {
            builder.putParam("operateUserId", operateUserId);
        }
        builder.putParam("contactApplyId", contactApplyId);

        return networkClient.sendAsync(builder.build(), ContactApplyViewModel.class, callback);
    }

    @Override
    public ApiCancelable removeContactApply(String operateTenantId
            , String operateUserId
            , String contactApplyId
            , final ResultCallback<Boolean> callback) {
        // Same parameter rules as the other contact-apply calls, but the reply is read as a plain
        // Boolean.
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/contact/removeContactApply");

        if (!TextUtils.isEmpty(operateTenantId)) {
            builder.putParam("operateTenantId", operateTenantId);
        }

        if (!TextUtils.isEmpty(operateUserId)) {
            builder.putParam("operateUserId", operateUserId);
        }
        builder.putParam("contactApplyId", contactApplyId);

        return networkClient.sendAsync(builder.build(), Boolean.class, callback);
    }

    @Override
    public ApiCancelable pageContactApply(ContactApplyQuery query
            , final ResultCallback<ContactData> callback) {
        // returnUnReadNum and returnTotalSize are Boolean objects unboxed with booleanValue, so a
        // query with either left null throws NullPointerException before the request is built.
        // currentIndex is passed through as is and pageSize is converted with Integer.toString; a
        // null query sends the bare request.
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/contact/pageContactApply");

        if (query != null) {
            builder.putParam("queryTenantId", query.tenantId)
                    .putParam("queryUserId", query.userId)
                    .putParam("returnUnReadNum", Boolean.toString(query.returnUnReadNum.booleanValue()))
                    .putParam("currentIndex", query.currentIndex)
                    .putParam("pageSize", Integer.toString(query.pageSize))
                    .putParam("returnTotalSize", Boolean.toString(query.returnTotalSize.booleanValue()));
        }

        return networkClient.sendAsync(builder.build(), ContactData.class, callback);
    }

    @Override
    public ApiCancelable getContactApplyDetail(String operateTenantId
            , String operateUserId
            , String contactApplyId
            , final ResultCallback<ContactApplyViewModel> callback) {
        // Reads one application's detail with the same optional operator ids as the other
        // contact-apply calls.
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/contact/getContactApplyDetail");

        if (!TextUtils.isEmpty(operateTenantId)) {
            builder.putParam("operateTenantId", operateTenantId);
        }

        if (!TextUtils.isEmpty(operateUserId)) {
            builder.putParam("operateUserId", operateUserId);
        }
        builder.putParam("contactApplyId", contactApplyId);

        return networkClient.sendAsync(builder.build(), ContactApplyViewModel.class, callback);
    }

    @Override
    public ApiCancelable deleteContact(String tenantId, String userId, String contactUserId
            , final ResultCallback<Boolean> callback) {
        // The tenant and user ids are sent as operateTenantId and operateUserId only when
        // non-empty; contactUserId is always sent.
        NetworkClient c = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder bu = new NetworkRequest.Builder()
                .setPath("/rpc/contact/deleteContact");
        if (!TextUtils.isEmpty(tenantId)) {
            bu.putParam("operateTenantId", tenantId);
        }
        if (!TextUtils.isEmpty(userId)) {
            bu.putParam("operateUserId", userId);
        }
        bu.putParam("contactUserId", contactUserId);
        NetworkRequest req = bu.build();

        return c.sendAsync(req, Boolean.class, callback);
    }

    @Override
    public ApiCancelable pageBlockList(final ContactQuery condition, final ResponseCallback4<PageBlockedModel> cb) {
        // Page size and the total-size flag go through the typed putIntParam and putBooleanParam,
        // while startIndex goes through plain putParam; condition must be non-null because its
        // fields are read directly.
        final NetworkClient c = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder bu = new NetworkRequest.Builder()
                .setPath("/rpc/contact/pageBlockList");

        bu.putParam("startIndex", condition.startIndex);
        bu.putIntParam("pageSize", condition.pageSize);
        bu.putBooleanParam("returnTotalSize", condition.returnTotalSize);

        return c.sendAsync(bu.build(), PageBlockedModel.class, cb);
    }

    @Override
    public ApiCancelable pageSpecialAttention(final ContactQuery condition
            , final ResponseCallback4<PageSpecialAttentionModel> cb) {
        // Builds the same three paging parameters as pageBlockList, on the special-attention path.
        final NetworkClient c = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder bu = new NetworkRequest.Builder()
                .setPath("/rpc/specialAttention/pageSpecialAttention");

        bu.putParam("startIndex", condition.startIndex);
        bu.putIntParam("pageSize", condition.pageSize);
        bu.putBooleanParam("returnTotalSize", condition.returnTotalSize);

        return c.sendAsync(bu.build(), PageSpecialAttentionModel.class, cb);
    }

    @Override
    public ApiCancelable addSpecialAttention(final String userId, final String addSrcCode
            , final ResponseCallback4<Boolean> cb) {
        // The target user is sent as attentionUserId together with its source code;
        // removeSpecialAttention sends only attentionUserId.
        final NetworkClient c = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder bu = new NetworkRequest.Builder()
                .setPath("/rpc/specialAttention/addSpecialAttention");

        bu.putParam("attentionUserId", userId);
        bu.putParam("addSrcCode", addSrcCode);

        return c.sendAsync(bu.build(), Boolean.class, cb);
    }

    @Override
    public ApiCancelable removeSpecialAttention(final String userId, final ResponseCallback4<Boolean> cb) {
        final NetworkClient c = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder bu = new NetworkRequest.Builder()
                .setPath("/rpc/specialAttention/removeSpecialAttention");

        bu.putParam("attentionUserId", userId);

        return c.sendAsync(bu.build(), Boolean.class, cb);
    }

    @Override
    public boolean shouldShowPhone() {
        // The stored flag is negative, so it is inverted; when not_show_phone has never been
        // written its default false makes this return true, meaning phones are shown.
        return !PreferenceUtils.getBoolean(PreferenceKeys.Flags.not_show_phone, false);
    }

    @Override
    public void addBlock(final String addSrcCode, final String userId
            , final ResultCallback<Boolean> cb) {
        // The target is sent as blockedUserId with its source code; cb must be non-null because
        // both forwarding methods call it without a check.
        final NetworkClient c = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder bu = new NetworkRequest.Builder()
                .setPath("/rpc/contact/addBlock");

        bu.putParam("blockedUserId", userId);
        bu.putParam("addSrcCode", addSrcCode);

        c.sendAsync(bu.build(), Boolean.class, new ResponseCallback4<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                        cb.onSuccess(result);
                    }

            @Override
            public void onError(ErrorInfo error) {
                cb.onError(error);
            }
        });
    }

    @Override
    public void shareCellPhone(final String addSrcCode, final String userId
            , final ResultCallback<Boolean> cb) {
        // Here the target is sent as userId rather than blockedUserId; unshareCellPhone sends only
        // userId, and removeBlock only blockedUserId.
        final NetworkClient c = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder bu = new NetworkRequest.Builder()
                .setPath("/rpc/contact/shareCellPhone");

        bu.putParam("userId", userId);
        bu.putParam("addSrcCode", addSrcCode);
        c.sendAsync(bu.build(), Boolean.class, new ResponseCallback4<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                        cb.onSuccess(result);
                    }

            @Override
            public void onError(ErrorInfo error) {
                cb.onError(error);
            }
        });
    }

    @Override
    public void removeBlock(final String userId, final ResultCallback<Boolean> cb) {
        // Removes a block by blockedUserId alone, forwarding the Boolean reply or the error to cb,
        // which must be non-null.
        final NetworkClient c = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder bu = new NetworkRequest.Builder()
                .setPath("/rpc/contact/removeBlock");

        bu.putParam("blockedUserId", userId);
        c.sendAsync(bu.build(), Boolean.class, new ResponseCallback4<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                        cb.onSuccess(result);
                    }

            @Override
            public void onError(ErrorInfo error) {
                cb.onError(error);
            }
        });
    }

    @Override
    public void unshareCellPhone(final String userId, final ResultCallback<Boolean> cb) {
        // Withdraws the shared phone for userId; like shareCellPhone, cb is called without a null
        // check.
        final NetworkClient c = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder bu = new NetworkRequest.Builder()
                .setPath("/rpc/contact/unshareCellPhone");

        bu.putParam("userId", userId);
        c.sendAsync(bu.build(), Boolean.class, new ResponseCallback4<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                        cb.onSuccess(result);
                    }

            @Override
            public void onError(ErrorInfo error) {
                cb.onError(error);
            }
        });
    }

    @Override
    public ApiCancelable updateContactMemo(String operateTenantId
            , String operateUserId
            , String contactUserId
            , String memoName
            , final ResultCallback<Boolean> callback) {
        // Optional operator ids are left out when empty, while contactUserId and memoName are
        // always sent; the Boolean reply goes to callback.
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/contact/contactMemo");


        if (!TextUtils.isEmpty(operateTenantId)) {
            builder.putParam("operateTenantId", operateTenantId);
        }

        if (!TextUtils.isEmpty(operateUserId)) {
            builder.putParam("operateUserId", operateUserId);
        }
        builder.putParam("contactUserId", contactUserId)
                .putParam("memoName", memoName)
                .build();


        return networkClient.sendAsync(builder.build(), Boolean.class, callback);
    }

    @Override
    public ApiCancelable getUnReadApplyCount(String operateTenantId
            , String operateUserId
            , final ResultCallback<Long> callback) {
        // Only the optional operator ids are sent, and the reply is read as a Long count.
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/contact/getUnReadApplyCount");

        if (!TextUtils.isEmpty(operateTenantId)) {
            builder.putParam("operateTenantId", operateTenantId);
        }

        if (!TextUtils.isEmpty(operateUserId)) {
            builder.putParam("operateUserId", operateUserId);
        }

        return networkClient.sendAsync(builder.build(), Long.class, callback);
    }


    @Override
    public ApiCancelable pageContact(ContactQuery condition, final ResultCallback<ContactData> callback) {
        // With a non-null condition, the caller's tenant and user go out as myTenantId and
        // myUserId, the alphabet filter under the key searchFirstAlphabat, and pageSize and
        // returnTotalSize as strings; a null condition sends the bare request.
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/contact/pageContact");

        if (condition != null) {
            builder.putParam("myTenantId", condition.tenantId)
                    .putParam("myUserId", condition.userId)
                    .putParam("domainCode", condition.domainCode)
                    .putParam("searchFirstAlphabat", condition.searchFirstAlphabet)
                    .putParam("startIndex", condition.startIndex)
                    .putParam("pageSize", Integer.toString(condition.pageSize))
                    .putParam("returnTotalSize", Boolean.toString(condition.returnTotalSize));
        }

        return networkClient.sendAsync(builder.build(), ContactData.class, callback);
    }

    @Override
    public ApiCancelable pageFusionContact(ContactQuery condition, final ResultCallback<ContactData> callback) {
        // Same parameters as pageContact sent to the fusion path, plus sceneCode.
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/fusion/pageContact");

        if (condition != null) {
            builder.putParam("myTenantId", condition.tenantId)
                    .putParam("myUserId", condition.userId)
                    .putParam("domainCode", condition.domainCode)
                    .putParam("searchFirstAlphabat", condition.searchFirstAlphabet)
                    .putParam("startIndex", condition.startIndex)
                    .putParam("pageSize", Integer.toString(condition.pageSize))
                    .putParam("returnTotalSize", Boolean.toString(condition.returnTotalSize))
                    .putParam("sceneCode", condition.sceneCode);
        }

        return networkClient.sendAsync(builder.build(), ContactData.class, callback);
    }

    @Override
    public ApiCancelable pageSearchContact(ContactQuery condition, final ResultCallback<ContactData> callback) {
        // Keyword search variant in which searchKey replaces the alphabet filter;
        // pageFusionSearchContact sends the same set plus sceneCode to the fusion path.
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/contact/pageSearchContact");

        if (condition != null) {
            builder.putParam("myTenantId", condition.tenantId)
                    .putParam("myUserId", condition.userId)
                    .putParam("domainCode", condition.domainCode)
                    .putParam("searchKey", condition.searchKey)
                    .putParam("startIndex", condition.startIndex)
                    .putParam("pageSize", Integer.toString(condition.pageSize))
                    .putParam("returnTotalSize", Boolean.toString(condition.returnTotalSize));
        }

        return networkClient.sendAsync(builder.build(), ContactData.class, new ResponseCallback4<ContactData>() {
            @Override
            public void onSuccess(ContactData result) {
                        callback.onSuccess(result);
                    }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public ApiCancelable pageFusionSearchContact(ContactQuery condition, final ResultCallback<ContactData> callback) {
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/fusion/pageSearchContact");

        if (condition != null) {
            builder.putParam("myTenantId", condition.tenantId)
                    .putParam("myUserId", condition.userId)
                    .putParam("domainCode", condition.domainCode)
                    .putParam("searchKey", condition.searchKey)
                    .putParam("startIndex", condition.startIndex)
                    .putParam("pageSize", Integer.toString(condition.pageSize))
                    .putParam("returnTotalSize", Boolean.toString(condition.returnTotalSize))
                    .putParam("sceneCode", condition.sceneCode);
        }

        return networkClient.sendAsync(builder.build(), ContactData.class, callback);
    }

    @Override
    public ApiCancelable listContactDomains(String operateTenantId
            , String operateUserId
            , final ResultCallback<List<ContactDomain>> callback) {
        // Only the optional operator ids are sent, and the List result type is paired with a list
        // callback of ContactDomain.
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/contact/getContactDomain");

        if (!TextUtils.isEmpty(operateTenantId)) {
            builder.putParam("operateTenantId", operateTenantId);
        }

        if (!TextUtils.isEmpty(operateUserId)) {
            builder.putParam("operateUserId", operateUserId);
        }

        builder.setResultType("List");


        return networkClient.sendAsync(builder.build(), ContactDomain.class, callback);
    }

    /**
     * 验证可不可以把userid加入你的通讯录
     */
    @Override
    public ApiCancelable checkCanApplyContact(String myTenantId
            , String myUserId
            , String appliedUserId
            , final ResultCallback<Boolean> callback) {
        // myTenantId and myUserId are optional while appliedUserId is always sent; callback
        // receives the server's Boolean as it is.
        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/contact/checkCanApplyContact");

        if (!TextUtils.isEmpty(myTenantId)) {
            builder.putParam("myTenantId", myTenantId);
        }

        if (!TextUtils.isEmpty(myUserId)) {
            builder.putParam("myUserId", myUserId);
        }

        builder.putParam("appliedUserId", appliedUserId).build();

        return networkClient.sendAsync(builder.build(), Boolean.class, callback);
    }

    @Override
    public void markAllContactApplyRead(final ResultCallback<Boolean> callback) {
        // The request uses the blocking send, so it runs on the background executor;
        // requestReadAllContactApply then posts the outcome to the main thread, which is therefore
        // where callback always runs.
        ThreadPool.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                requestReadAllContactApply(callback);
            }
        });
    }

    /**
     * Runs on the background thread: sends readAllContactApply with no parameters, waits for the
     * ApiResponse, and hands it to notifyReadAllResult on the main thread. The response is held in
     * a final local so the posted Runnable can read it.
     */
    private static void requestReadAllContactApply(final ResultCallback callback) {
        final NetworkClient client = ServiceLocator.get(NetworkClient.class);
        final ApiResponse2<Boolean> response2 = client.send(new NetworkRequest.Builder()
                .setPath("/rpc/contact/readAllContactApply")
                .build(), Boolean.class);

        ThreadPool.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                notifyReadAllResult(response2, callback);
            }
        });
    }

    /**
     * A failure is logged with the ErrorInfo message and passed to onError, and a success passes
     * the response data, a Boolean here, to onSuccess. The error is cast to ErrorInfo for the log,
     * so a failed response must carry an ErrorInfo.
     */
    private static void notifyReadAllResult(ApiResponse2 response2, ResultCallback callback) {
        if (!response2.isSuccess()) {
            ContactLogger.error("/rpc/contact/readAllContactApply", ((ErrorInfo) response2.getError()).message);

            callback.onError(response2.getError());
        } else {
            callback.onSuccess(response2.getData());
        }
    }

    /**
     * Marks messages of msgType from msgApp as read on the message-box endpoint, using the same
     * background-then-main-thread pattern as markAllContactApplyRead.
     */
    @Deprecated
    @Override
    public void readAllMessages(String msgType, String msgApp, final ResultCallback<Boolean> callback) {
        ThreadPool.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                requestReadAllMessages(msgType, msgApp, callback);
            }
        });
    }

    /**
     * Background half of readAllMessages: sends msgType and msgApp with the blocking send and
     * posts the response to the main thread.
     */
    private static void requestReadAllMessages(String msgType, String msgApp, final ResultCallback callback) {
        final NetworkClient client = ServiceLocator.get(NetworkClient.class);
        final ApiResponse2<Boolean> response2 = client.send(new NetworkRequest.Builder()
                .setPath("/MsgBoxDependService/readAllMessages4App")
                .putParam("msgType", msgType)
                .putParam("msgApp", msgApp)
                .build(), Boolean.class);

        ThreadPool.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                notifyReadAllMessagesResult(response2, callback);
            }
        });
    }

    /**
     * Same success and failure handling as notifyReadAllResult, logged under the message-box path.
     */
    private static void notifyReadAllMessagesResult(ApiResponse2 response2, ResultCallback callback) {
        if (!response2.isSuccess()) {
            ContactLogger.error("/MsgBoxDependService/readAllMessages4App", ((ErrorInfo) response2.getError()).message);

            callback.onError(response2.getError());
        } else {
            callback.onSuccess(response2.getData());
        }
    }

    /**
     * Fetches config values for a comma-separated list of codes and returns them to callback as a
     * comma-separated string in the same order as codes. The reply is read as a JSON object keyed
     * by code: for codes a,b and the reply {"a":"1","b":"2"} the callback gets 1,2. An empty or
     * null codes string sends no codes parameter.
     */
    @Override
    public ApiCancelable getConfigByCodes(String codes, final ResultCallback<String> callback) {

        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/fusion/config/getbycodes");

        if (!TextUtils.isEmpty(codes)) {
            builder.putParam("codes", codes);
        }

        return networkClient.sendAsync(builder.build(), String.class, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Any failure while parsing or splitting, including a null codes string or a reply
                // that is not a JSON object, ends in onError with ERROR_CODE and the exception
                // message.
                try {
                    StringBuilder sb = new StringBuilder();
                    JSONObject json = JSON.parseObject(result);
                    String[] lstKey = codes.split(",");

                    for (String key : lstKey) {
                        // A code missing from the reply yields null from getString, which
                        // StringBuilder appends as the text null, so the output always has one
                        // entry per code.
                        String val = json.getString(key);
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(val);
                    }
                    callback.onSuccess(sb.toString());
                } catch (Exception e) {
                    ErrorInfo error = new ErrorInfo(ERROR_CODE, e.getMessage());
                    callback.onError(error);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                ContactLogger.error("/rpc/fusion/config/getbycodes", error.message);
                callback.onError(error);
            }
        });
    }

    /**
     * Recursive batch fetch that sends at most 99 account ids per request and appends each reply
     * to the shared staffs list. A null id list is reported as an error with an empty ErrorInfo;
     * an empty list completes with whatever has already been gathered, which is the fresh empty
     * list when called from loadStaffs.
     */
    private void fetchStaffsByAccountIds(final String tenantId
            , final List<String> accountIds
            , final boolean needEmployeePositionLines
            , final boolean needBaseProperties
            , final boolean visibility
            , final boolean orgVisibility
            , final List<Staff> staffs, final ResultCallback<List<Staff>> callback) {
        if (accountIds == null) {
            callback.onError(new ErrorInfo());
            return;
        }

        if (accountIds.size() == 0) {
            callback.onSuccess(staffs);
            return;
        }

        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/fusion/listGovEmployeeAccountByAccountIds");

        builder.putParam("tenantId", tenantId)
                .putParam("needEmployeePositionLines", Boolean.valueOf(needEmployeePositionLines).toString())
                .putParam("needBaseProperties", Boolean.valueOf(needBaseProperties).toString())
                .putParam("disableVisibility", Boolean.toString(!visibility))
                .putParam("disableOrganizationVisibility", Boolean.toString(!orgVisibility));

        // 每次最多请求99个，剩余的递归请求
        final int minCount = Math.min(99, accountIds.size());

        // For 250 ids the requests carry 99, 99 and 52 ids: each reply recurses on the sublist
        // after the first 99, and the call whose count equals its list size is the last one.
        for (String accountId : accountIds.subList(0, minCount)) {
            builder.putParam(new String("accountIds"), accountId);
        }

        NetworkRequest request = builder.build();
        ResponseCallback4<String> responseCallback = new ResponseCallback4<String>() {
            @Override
            public void onError(ErrorInfo error) {
                // An error in any chunk stops the chain: callback gets the error and the staffs
                // already gathered are not delivered.
                if (callback != null) {
                    callback.onError(error);
                }

                ContactLogger.error("/rpc/fusion/listGovEmployeeAccountByAccountIds", error.getMessage());
            }

            // The reply is taken as a raw String and parsed with fastjson into Staff objects; a
            // parse failure is only logged, so that chunk contributes nothing while the remaining
            // chunks are still fetched.
            @Override
            public void onSuccess(String result) {
                List<Staff> list = null;
                try {
                    list = JSON.parseArray(result, Staff.class);
                } catch (Exception e) {
                    ContactLogger.error("/rpc/fusion/listGovEmployeeAccountByAccountIds/onSuccess", e.getMessage());
                }
                if (list != null) {
                    staffs.addAll(list);
                }

                // minCount equals the list size only on the final chunk, and then the accumulated
                // list goes to callback. Otherwise the next call receives a subList view of the
                // remaining ids, so the original list must not be structurally changed while
                // requests are in flight.
                if (minCount == accountIds.size()) {
                    if (callback != null) {
                        callback.onSuccess(staffs);
                    }
                } else {
                    fetchStaffsByAccountIds(tenantId, accountIds.subList(minCount, accountIds.size())
                            , needEmployeePositionLines, needBaseProperties, visibility, orgVisibility, staffs, callback);
                }
            }
        };

        networkClient.sendAsync(request, String.class, responseCallback);
    }

    /**
     * Same chunking by 99 and the same null and empty rules as fetchStaffsByAccountIds, but with
     * the List result type, so the client delivers Staff objects directly and no manual JSON
     * parsing is done.
     */
    private void fetchStaffsByEmployeeCodes(final String tenantId
            , final List<String> employeeCodes
            , final boolean needEmployeePositionLines, final boolean needBaseProperties, final boolean visibility
            , final boolean orgVisibility
            , final List<Staff> staffs, final ResultCallback<List<Staff>> callback) {
        if (employeeCodes == null) {
            callback.onError(new ErrorInfo());
            return;
        }
        if (employeeCodes.size() == 0) {
            callback.onSuccess(staffs);
            return;
        }

        NetworkClient networkClient = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/fusion/listGovEmployeeAccountByEmployeeCodes");

        builder.putParam("tenantId", tenantId)
                .putParam("needEmployeePositionLines", Boolean.valueOf(needEmployeePositionLines).toString())
                .putParam("needBaseProperties", Boolean.valueOf(needBaseProperties).toString())
                .putParam("disableVisibility", Boolean.toString(!visibility))
                .putParam("disableOrganizationVisibility", Boolean.toString(!orgVisibility));

        // 每次最多请求99个，剩余的递归请求
        final int minCount = Math.min(99, employeeCodes.size());
        for (String employeeCode : employeeCodes.subList(0, minCount)) {
            builder.putParam(new String("employeeCodes"), employeeCode.toString());
        }

        builder.setResultType("List");

        NetworkRequest request = builder.build();
        ResponseCallback4<List<Staff>> responseCallback = new ResponseCallback4<List<Staff>>() {
            @Override
            public void onError(ErrorInfo error) {
                if (callback != null) {
                    callback.onError(error);
                }

                ContactLogger.error("/rpc/fusion/listGovEmployeeAccountByEmployeeCodes", error.getMessage());
            }

            @Override
            public void onSuccess(List<Staff> result) {
                if (result != null) {
                    staffs.addAll(result);
                }

                // Completion follows the same rule as the account-id fetch: the chunk whose size
                // equals the remaining list is the last, otherwise the rest is requested from a
                // subList view.
                if (minCount == employeeCodes.size()) {
                    if (callback != null) {
                        callback.onSuccess(staffs);
                    }
                } else {
                    fetchStaffsByEmployeeCodes(tenantId, employeeCodes.subList(minCount, employeeCodes.size())
                            , needEmployeePositionLines, needBaseProperties
                            , visibility, orgVisibility, staffs, callback);
                }
            }
        };

        networkClient.sendAsync(request, Staff.class, responseCallback);
    }

    /**
     * Builds a query with only the two detail flags and lets loadStaff choose endpoint and tenant
     * from it; with no tenant set, loadStaff uses the logged-in tenant, and the result is saved in
     * StaffStore. The wrapper forwards success and error only when callback is non-null.
     */
    @Override
    public void getCurrentStaffDetail(boolean needEmployeePositionLines
            , boolean needBaseProperties
            , final ResultCallback<Staff> callback) {
        loadStaff(new StaffQuery.Builder()
                        .setEmployeePositionLines(needEmployeePositionLines)
                        .setBaseProperties(needBaseProperties)
                        .build(),
                new ResultCallback<Staff>() {

                    @Override
                    public void onSuccess(Staff result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    /**
     * Passes disableVisibility as false, so this lookup always runs with visibility enabled.
     */
    @Override
    public void getStaffDetail(String tenantId, String employeeCode, boolean isNeedEmployeePositionLines
            , boolean isNeedBaseProperties, final ResultCallback<Staff> callback) {
        getStaffDetailWithVisibility(tenantId, employeeCode, isNeedEmployeePositionLines, isNeedBaseProperties, false
                , callback);
    }

    /**
     * Looks up one staff by tenant and employee code through loadStaff, so the result is also
     * stored in StaffStore. disableVisibility is inverted into the query's visibility flag, which
     * loadStaff inverts again into the request's disableVisibility, so the caller's value reaches
     * the server unchanged.
     */
    @Override
    public void getStaffDetailWithVisibility(String tenantId, String employeeCode
            , boolean isNeedEmployeePositionLines, boolean isNeedBaseProperties
            , boolean disableVisibility
            , final ResultCallback<Staff> callback) {
        loadStaff(new StaffQuery.Builder()
                        .setTenantId(tenantId)
                        .setEmployeeCode(employeeCode)
                        .setEmployeePositionLines(isNeedEmployeePositionLines)
                        .setBaseProperties(isNeedBaseProperties)
                        .setVisibility(!disableVisibility)
                        .build(),
                callback);
    }

    /**
     * Returns a new OrgStaffMixQueryImpl on every call; nothing is cached here.
     */
    @Override
    public OrgMixLoader newPageLoaderFactory() {
        return new OrgStaffMixQueryImpl();
    }

    /**
     * Pages the strip-line entries from pageMine.json and reshapes them into Organization objects:
     * organizationCode becomes code, domainName becomes name, and domainCode is kept. Paging
     * numbers are copied over, and a null list produces an empty organization list.
     */
    @Override
    public void pageMineStripLines(final int pageNo
            , final int pageSize
            , final boolean fullCount
            , final ResultCallback<PageResult<Organization>> cb) {
        final ConfigService config = ServiceLocator.get(ConfigService.class);
        // Caching is requested only when a ConfigService is registered and its tenant_config value
        // for enable_line_contact_cache parses as true. The default string true turns caching on
        // when the key is missing, and any value other than true, ignoring case, turns it off.
        boolean cacheSwitch = config != null
                ? Boolean.parseBoolean(config.getStringForKey("tenant_config",
                "enable_line_contact_cache", "true")) : false;
        ServiceLocator.get(NetworkClient.class).sendAsync(new NetworkRequest.Builder()
                        .setPath("/rpc/stripLineAddress/pageMine.json")
                        .setCacheable(cacheSwitch)
                        .setResultType("PageList")
                        .putParam("returnTotalSize", Boolean.toString(fullCount))
                        .putParam("pageNo", Integer.toString(pageNo))
                        .putParam("pageSize", Integer.toString(pageSize))
                        .build(),
                StripLine.class,
                new ResponseCallback4<PageResult<StripLine>>() {
                    @Override
                    public void onError(ErrorInfo error) {
                        cb.onError(error);
                        ContactLogger.error("/rpc/stripLineAddress/pageMine.json", error.getMessage());
                    }

                    @Override
                    public void onSuccess(PageResult<StripLine> result) {
                        if (result == null) {
                            cb.onError(new ErrorInfo("-1", "result is null"));
                            return;
                        }
                        PageResult<Organization> formatResult = new PageResult<>();
                        formatResult.setTotalSize(result.getTotalSize());
                        formatResult.setPageSize(result.getPageSize());
                        formatResult.setPageNo(result.getPageNo());

                        List<Organization> organizations = new ArrayList<>();
                        if (result.getList() != null) {
                            for (StripLine strip : result.getList()) {
                                Organization org = new Organization();
                                org.code = strip.organizationCode;
                                org.name = strip.domainName;
                                org.domainCode = strip.domainCode;
                                organizations.add(org);
                            }
                        } else {
                            result.setList(new ArrayList<StripLine>());
                        }
                        formatResult.setList(organizations);

                        cb.onSuccess(formatResult);
                    }
                });
    }

    /**
     * Same reshaping for cooperations: cooperationCode, cooperationName and logoMediaId are copied
     * into each Organization and code is not set. Unlike the strip-line page, this request is
     * never marked cacheable.
     */
    @Override
    public void pageMineCooperations(final int pageNo
            , final int pageSize
            , final boolean fullCount
            , final ResultCallback<PageResult<Organization>> cb) {
        ServiceLocator.get(NetworkClient.class).sendAsync(new NetworkRequest.Builder()
                        .setPath("/rpc/gov/cooperation/pageMine")
                        .setResultType("PageList")
                        .putParam("returnTotalSize", Boolean.toString(fullCount))
                        .putParam("pageNo", Integer.toString(pageNo))
                        .putParam("pageSize", Integer.toString(pageSize))
                        .build(),
                Cooperation.class,
                new ResponseCallback4<PageResult<Cooperation>>() {
                    @Override
                    public void onError(ErrorInfo error) {
                        cb.onError(error);
                        ContactLogger.error("/rpc/gov/cooperation/pageMine", error.getMessage());
                    }

                    @Override
                    public void onSuccess(PageResult<Cooperation> result) {
                        if (result == null) {
                            cb.onError(new ErrorInfo("-1", "result is null"));
                            return;
                        }
                        PageResult<Organization> formatResult = new PageResult<>();
                        formatResult.setTotalSize(result.getTotalSize());
                        formatResult.setPageSize(result.getPageSize());
                        formatResult.setPageNo(result.getPageNo());

                        List<Organization> organizations = new ArrayList<>();
                        if (result.getList() != null) {
                            for (Cooperation coop : result.getList()) {
                                Organization org = new Organization();
                                org.cooperationCode = coop.cooperationCode;
                                org.name = coop.cooperationName;
                                org.logoMediaId = coop.logoMediaId;
                                organizations.add(org);
                            }
                        } else {
                            result.setList(new ArrayList<Cooperation>());
                        }
                        formatResult.setList(organizations);

                        cb.onSuccess(formatResult);
                    }
                });
    }


    /**
     * 本区块为模糊查找，条件传入后，查找条线用户
     */
    @Override
    public ApiResponse2<PageResult<Staff>> searchStripLineEmployees(final StripLineSearchCondition condition
            , final int pageNo
            , final int pageSize) {
        // Synchronous strip-line staff search by domain and keyword. organizationCode takes
        // precedence, and cascadeOrganizationCode is sent only when organizationCode is empty. A
        // pageSize of Integer.MAX_VALUE switches to a PagedRpcClient with pages of 50, as in
        // pageSearchStaff. Unlike pageSearchStaff, the staffs returned here are neither keyed nor
        // saved in StaffStore.
        final NetworkClient client = ServiceLocator.get(NetworkClient.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/stripLineAddress/searchEmployee.json");

        builder.putParam("domainCode", condition.domainCode)
                .putParam("keyword", condition.keyword)
                .putParam("returnTotalSize", Boolean.TRUE.toString())
                .putParam("pageNo", Integer.toString(pageNo))
                .putParam("pageSize", Integer.toString(pageSize));

        if (!TextUtils.isEmpty(condition.organizationCode)) {
            builder.putParam("organizationCode", condition.organizationCode);
        } else if (!TextUtils.isEmpty(condition.cascadeOrganizationCode)) {
            builder.putParam("cascadeOrganizationCode", condition.cascadeOrganizationCode);
        }

        builder.setResultType("PageList");

        ApiResponse2<PageResult<Staff>> rsp;
        if (pageSize == Integer.MAX_VALUE) {
            final PagingConfig config = new PagingConfig.Builder()
                    .setClient(client)
                    .setPageSize(50)
                    .setPageNoKey("pageNo")
                    .setPageSizeKey("pageSize")
                    .build();

            NetworkClient apiClientProxy = new PagedRpcClient(config);
            rsp = apiClientProxy.send(builder.build(), Staff.class);
        } else {
            rsp = client.send(builder.build(), Staff.class);
        }

        return rsp;
    }

    @Override
    public void searchStripLineEmployeesAsync(final StripLineSearchCondition condition
            , final int pageNo, final int pageSize
            , final ResultCallback<PageResult<Staff>> callback) {
        // Same request as searchStripLineEmployees sent with sendAsync; a null result becomes
        // error -1, and as in the synchronous version nothing is stored.
        final NetworkClient client = ServiceLocator.get(NetworkClient.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/stripLineAddress/searchEmployee.json");

        builder.putParam("domainCode", condition.domainCode)
                .putParam("keyword", condition.keyword)
                .putParam("returnTotalSize", Boolean.TRUE.toString())
                .putParam("pageNo", Integer.toString(pageNo))
                .putParam("pageSize", Integer.toString(pageSize));

        if (!TextUtils.isEmpty(condition.organizationCode)) {
            builder.putParam("organizationCode", condition.organizationCode);
        } else if (!TextUtils.isEmpty(condition.cascadeOrganizationCode)) {
            builder.putParam("cascadeOrganizationCode", condition.cascadeOrganizationCode);
        }

        builder.setResultType("PageList");

        NetworkClient apiClientProxy;
        if (pageSize == Integer.MAX_VALUE) {
            final PagingConfig config = new PagingConfig.Builder()
                    .setClient(client)
                    .setPageSize(50)
                    .setPageNoKey("pageNo")
                    .setPageSizeKey("pageSize")
                    .build();
            apiClientProxy = new PagedRpcClient(config);
        } else {
            apiClientProxy = client;
        }

        apiClientProxy.sendAsync(builder.build(), Staff.class, new ResponseCallback4<PageResult<Staff>>() {
            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
                ContactLogger.error("/rpc/stripLineAddress/searchEmployee.json", error.getMessage());
            }

            @Override
            public void onSuccess(PageResult<Staff> result) {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new ErrorInfo("-1", "result is null"));
                }
            }
        });
    }

    @Override
    public ApiCancelable pageAttentionList(final AttentionQuery query
            , final ResponseCallback4<AttentionListModel> cb) {
        // Pages the fusion special-attention list, passing startIndex, pageSize, returnTotalSize
        // and keywords straight from the query and reading the reply as AttentionListModel.
        NetworkClient c = ServiceLocator.get(NetworkClient.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/rpc/fusion/pageSpecialAttention");
        builder.putParam("startIndex", query.startIndex)
                .putParam("pageSize", query.pageSize)
                .putParam("returnTotalSize", query.returnTotalSize)
                .putParam("keywords", query.keywords);

        return c.sendAsync(builder.build(), AttentionListModel.class, cb);
    }

    /**
     * 根据accountId批量获取对应的员工code
     * 同步过程
     */
    @Override
    public ApiResponse2<List<EmployeeCodeModel>> listEmployeeCodesByAccountIds(List<String> accountIds) {
        // Synchronous lookup from account ids to employee codes. The ids travel through
        // putListHeaders rather than as ordinary parameters, and the request goes through a
        // PagedRpcClient built from the registered client and 100, whose ApiResponse is returned
        // as is.
        NetworkClient clientProxy = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/rpc/fusion/listEmployeeCodesByAccountIds")
                .setResultType("List");
        builder.putListHeaders("accountIds", accountIds);

        return new PagedRpcClient(clientProxy, 100).send(builder.build(), EmployeeCodeModel.class);
    }

    // 异步过程
    @Override
    public void listEmployeeCodesByAccountIdsAsync(List<String> accountIds
            , final ResponseCallback4<List<EmployeeCodeModel>> callback) {
        // Asynchronous form of the same lookup, used by getTelephoneNumber; callback receives the
        // EmployeeCodeModel list or the error.
        NetworkClient clientProxy = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/rpc/fusion/listEmployeeCodesByAccountIds")
                .setResultType("List");
        builder.putListHeaders("accountIds", accountIds);

        new PagedRpcClient(clientProxy, 100).sendAsync(builder.build(), EmployeeCodeModel.class, callback);
    }


    @Override
    public void listClientEmployeeAccountIds(List<String> employeeCodes
            , final ResponseCallback4<List<EmployeeCodeModel>> callback) {
        // Takes employee codes instead of account ids, sent through putListHeaders under
        // employeeCodes, with the same PagedRpcClient setup and EmployeeCodeModel replies.
        NetworkClient clientProxy = ServiceLocator.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/rpc/fusion/listClientEmployeeAccountIds")
                .setResultType("List");
        builder.putListHeaders("employeeCodes", employeeCodes);

        new PagedRpcClient(clientProxy, 100).sendAsync(builder.build(), EmployeeCodeModel.class, callback);
    }

    @Override
    public ApiCancelable listRecentContacts(ResultCallback<List<RecentContactUser>> callback) {
        return null;
    }

}
