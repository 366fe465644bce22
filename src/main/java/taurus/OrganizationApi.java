/*
 * Declares the asynchronous organization queries: searching, paging, listing children, fetching
 * details and checking management rights. Results arrive through a ResultCallback rather than a
 * return value. Methods that return Cancelable give back a handle the caller can keep to cancel
 * the request, while the void ones offer no such handle. Paged calls take a start or offset plus a
 * size and report through PageResult, whereas list calls deliver the whole List at once.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.OrganizationBean;
import com.alibaba.taurus.user.interfaze.condition.SubOrgAndEmployQueryCondition;
import com.alibaba.taurus.user.interfaze.model.SubOrganizationsAndEmployeesBean;

import java.util.List;

/**
 * 公司信息相关API
 */

public interface OrganizationApi {
    /**
     * 搜索所有的公司
     *
     * @param corpId   企业id
     * @param sortType 排序方式
     * @param keyword  关键字
     * @param start    起始页
     * @param size     每页大小
     * @param enable   是否只搜索状态正常的公司
     * @param type     按照类型区分
     * @param callback 回调
     */
    Cancelable searchOrgs(String corpId, String sortType, String keyword, int start, int size,
                          boolean enable, String type, ResultCallback<PageResult<Organization>> callback);

    /**
     * 分页搜索所有的公司
     *
     * @param corpId   企业id
     * @param sortType 排序方式
     * @param type     按照类型区分
     * @param start    起始页
     * @param size     每页大小
     * @param enable   是否只搜索状态正常的公司
     * @param callback 回调
     */
    Cancelable searchOrgsPage(String corpId, String sortType, String type, int start, int size,
                              boolean enable, ResultCallback<PageResult<Organization>> callback);

    /**
     * 获取公司信息
     *
     * @param corpId   企业id
     * @param orgCode  公司编号
     * @param callback 回调
     */
    void listOrgs(String corpId, String orgCode, ResultCallback<List<Organization>> callback);

    /**
     * Lists the organizations of a tenant that have the given organization type and code.
     */
    void listOrgs(String tenantId, String organizationType, String code, ResultCallback<List<Organization>> callback);

    /**
     * Takes a list of corp ids and answers with OrganizationBean objects rather than Organization,
     * like listOrgBeans, which is keyed differently.
     */
    void getOrgBeans(List<String> corpIdList, ResultCallback<List<OrganizationBean>> callback);

    /**
     * Pages child organizations described by OrgQueryParams with the same inputs as getSubOrgs,
     * but returns no Cancelable handle.
     */
    void loadSubOrgs(OrgQueryParams params, int start, int size, ResultCallback<PageResult<Organization>> callback);

    /**
     * 根据企业ID获取所有的公司集合
     */
    void querySubOrgsAndEmployees(SubOrgAndEmployQueryCondition condition, ResultCallback<SubOrganizationsAndEmployeesBean> callback);

    /**
     * 查询子公司列表
     *
     * @param parentCode 父公司编号
     * @param sortType   排序方式
     * @param type       按照类型区分
     * @param callback   回调
     */
    void listOrgsByParent(String parentCode, String sortType, String type, ResultCallback<List<Organization>> callback);

    /**
     * 查询子公司列表
     *
     * @param parentCode    父公司编号
     * @param sortType      排序方式
     * @param isSearchOuter 是否查询外域
     * @param callback      回调
     */
    void listOrgsWithFlag(String parentCode, String sortType, boolean isSearchOuter, ResultCallback<List<Organization>> callback);

    /**
     * 获取子公司列表
     *
     * @param corpUid  企业uid
     * @param callback callback
     */
    void getChildOrgs(String corpUid, String type, String parentCode, ResultCallback<List<Organization>> callback);

    /**
     * Lists the organizations tied to one user id, delivered as a whole list rather than paged.
     */
    void listOrgsOfUser(String userId, ResultCallback<List<Organization>> callback);

    /**
     * 获取公司详情
     *
     * @param orgId    公司编号
     * @param code     公司codeId
     * @param callback 回调
     */
    Cancelable getOrgDetail(String orgId, String code, ResultCallback<Organization> callback);

    /**
     * 获取公司详情
     *
     * @param orgId        公司编号
     * @param code         公司codeId
     * @param isSearchOuter 是否查询外域
     * @param callback     回调
     */
    Cancelable getOrgDetailWithFlag(String orgId, String code, boolean isSearchOuter, ResultCallback<Organization> callback);

    /**
     * Looks up a batch of organizations within one corp from an id list; the returned Cancelable
     * can be kept to cancel the request.
     */
    Cancelable getOrgsByIds(String corpId, List<String> orgIds, ResultCallback<List<Organization>> callback);

    /**
     * Unlike getOrgBeans, keys the OrganizationBean lookup by employee ids instead of corp ids.
     */
    void listOrgBeans(List<String> employeeIdList, ResultCallback<List<OrganizationBean>> callback);

    /**
     * Cancelable counterpart of loadSubOrgs, taking the same OrgQueryParams, start and page size.
     * Note that refreshSubOrgs takes size before offset, the reverse of this order.
     */
    Cancelable getSubOrgs(OrgQueryParams params, int start, int pageSize, ResultCallback<PageResult<Organization>> callback);

    /**
     * 根据userId，判断是否有管理助理身份
     */
    void isOrgManaged(String condition, ResultCallback<Boolean> callback);

    /**
     * 刷新子公司列表
     *
     * @param params   参数
     * @param size     大小
     * @param offset   偏移量
     * @param callback 回调
     */
    void refreshSubOrgs(OrgQueryParams params, int size, int offset, ResultCallback<PageResult<Organization>> callback);
}
