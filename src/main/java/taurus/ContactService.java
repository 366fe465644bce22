/*
 * The contact service (staff, organisations, contact applies, block and attention lists, QR
 * codes); ContactServiceImpl implements it and callers look it up in the service locator.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.condition.CreateContactApplyCondition;
import com.alibaba.dinggov.bundle.contact.condition.SensitiveDataRequestCondition;
import com.alibaba.dinggov.bundle.contact.model.Area;
import com.alibaba.dinggov.bundle.contact.model.AttentionListModel;
import com.alibaba.dinggov.bundle.contact.model.BusinessLine;
import com.alibaba.dinggov.bundle.contact.model.ContactApplyViewModel;
import com.alibaba.dinggov.bundle.contact.model.ContactData;
import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.dinggov.bundle.contact.model.EmployeeCodeModel;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.PageBlockedModel;
import com.alibaba.dinggov.bundle.contact.model.PageSpecialAttentionModel;
import com.alibaba.dinggov.bundle.contact.model.Property;
import com.alibaba.dinggov.bundle.contact.model.QrCodeInfo;
import com.alibaba.dinggov.bundle.contact.model.RecentContactUser;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.bundle.contact.model.StaffUpdate;
import java.util.List;

public interface ContactService {
    Staff getCurrentStaff();

    Staff getCachedStaff(String accountId);

    List<Staff> getCachedStaffs(List<String> accountIds);

    void queryStaff(StaffQuery staffQuery, ResultCallback<Staff> cb);

    void getCellPhoneNumber(String tenantId, String employeeCode, ResultCallback<String> cb);

    void getTelephoneNumber(String accountId, ResultCallback<String> cb);

    void queryStaffs(StaffListQuery staffListQuery, ResultCallback<List<Staff>> cb);

    ApiCancelable loadStaff(StaffQuery staffQuery, ResultCallback<Staff> cb);

    ApiCancelable loadStaffs(StaffListQuery staffListQuery, ResultCallback<List<Staff>> cb);

    void pageDivisions(String tenantId, String divisionCode, int pageNo, int pageSize, ResultCallback<PageResult<Area>> callback);

    void pageBusinessLines(String tenantId, String businessStripCode, int pageNo, int pageSize, ResultCallback<PageResult<BusinessLine>> callback);

    ApiCancelable pageOrganizations(String tenantId, String organizationCode, int pageNo, int pageSize, ResultCallback<PageResult<Organization>> callback);

    ApiResponse2<PageResult<Staff>> pageSearchStaff(SearchCondition condition, int pageNo, int pageSize);

    ApiCancelable searchStaffPage(SearchCondition condition, int pageNo, int pageSize, ResultCallback<PageResult<Staff>> callback);

    ApiCancelable pageCooperationStaffAsync(SearchCondition condition, int pageNo, int pageSize, ResultCallback<PageResult<Staff>> callback);

    ApiResponse2<PageResult<Staff>> pageCooperationStaffSync(SearchCondition condition, int pageNo, int pageSize);

    void updateStaff(StaffUpdate update, ResultCallback<Boolean> callback);

    void listAllDivisions(String tenantId, String divisionCode, ResultCallback<List<Area>> cb);

    void listAllBusinessLines(String tenantId, String businessStripCode, ResultCallback<List<BusinessLine>> callback);

    void queryProperties(SensitiveDataRequestCondition condition, ResultCallback<List<Property>> callback);

    void searchOrganizations(OrganizationQuery query, int pageNo, int pageSize, ResultCallback<PageResult<Organization>> callback);

    void saveSearchParams(String params);

    void generatePersonalQrCode(ResultCallback<QrCodeInfo> callback);

    void getMyPersonalQrCode(ResultCallback<QrCodeInfo> callback);

    ApiCancelable getPersonalQrCodeInfo(String codeDomain, String code, ResultCallback<QrCodeInfo> callback);

    ApiCancelable getDingtalkProfile(String profile, String cardToken, ResultCallback<QrCodeInfo> cb);

    ApiCancelable createContactApply(CreateContactApplyCondition condition, ResultCallback<ContactApplyViewModel> callback);

    ApiCancelable agreeContactApply(String operateTenantId, String operateUserId, String contactApplyId, ResultCallback<ContactApplyViewModel> callback);

    ApiCancelable readContactApply(String operateTenantId, String operateUserId, String contactApplyId, ResultCallback<ContactApplyViewModel> callback);

    ApiCancelable removeContactApply(String operateTenantId, String operateUserId, String contactApplyId, ResultCallback<Boolean> callback);

    ApiCancelable pageContactApply(ContactApplyQuery query, ResultCallback<ContactData> callback);

    ApiCancelable getContactApplyDetail(String operateTenantId, String operateUserId, String contactApplyId, ResultCallback<ContactApplyViewModel> callback);

    ApiCancelable deleteContact(String tenantId, String userId, String contactUserId, ResultCallback<Boolean> callback);

    ApiCancelable pageBlockList(ContactQuery condition, ResponseCallback4<PageBlockedModel> cb);

    ApiCancelable pageSpecialAttention(ContactQuery condition, ResponseCallback4<PageSpecialAttentionModel> cb);

    ApiCancelable addSpecialAttention(String userId, String addSrcCode, ResponseCallback4<Boolean> cb);

    ApiCancelable removeSpecialAttention(String userId, ResponseCallback4<Boolean> cb);

    boolean shouldShowPhone();

    void addBlock(String addSrcCode, String userId, ResultCallback<Boolean> cb);

    void shareCellPhone(String addSrcCode, String userId, ResultCallback<Boolean> cb);

    void removeBlock(String userId, ResultCallback<Boolean> cb);

    void unshareCellPhone(String userId, ResultCallback<Boolean> cb);

    ApiCancelable updateContactMemo(String operateTenantId, String operateUserId, String contactUserId, String memoName, ResultCallback<Boolean> callback);

    ApiCancelable getUnReadApplyCount(String operateTenantId, String operateUserId, ResultCallback<Long> callback);

    ApiCancelable pageContact(ContactQuery condition, ResultCallback<ContactData> callback);

    ApiCancelable pageFusionContact(ContactQuery condition, ResultCallback<ContactData> callback);

    ApiCancelable pageSearchContact(ContactQuery condition, ResultCallback<ContactData> callback);

    ApiCancelable pageFusionSearchContact(ContactQuery condition, ResultCallback<ContactData> callback);

    ApiCancelable listContactDomains(String operateTenantId, String operateUserId, ResultCallback<List<ContactDomain>> callback);

    ApiCancelable checkCanApplyContact(String myTenantId, String myUserId, String appliedUserId, ResultCallback<Boolean> callback);

    void markAllContactApplyRead(ResultCallback<Boolean> callback);

    void readAllMessages(String msgType, String msgApp, ResultCallback<Boolean> callback);

    ApiCancelable getConfigByCodes(String codes, ResultCallback<String> callback);

    void getCurrentStaffDetail(boolean needEmployeePositionLines, boolean needBaseProperties, ResultCallback<Staff> callback);

    void getStaffDetail(String tenantId, String employeeCode, boolean isNeedEmployeePositionLines, boolean isNeedBaseProperties, ResultCallback<Staff> callback);

    void getStaffDetailWithVisibility(String tenantId, String employeeCode, boolean isNeedEmployeePositionLines, boolean isNeedBaseProperties, boolean disableVisibility, ResultCallback<Staff> callback);

    OrgMixLoader newPageLoaderFactory();

    void pageMineStripLines(int pageNo, int pageSize, boolean fullCount, ResultCallback<PageResult<Organization>> cb);

    void pageMineCooperations(int pageNo, int pageSize, boolean fullCount, ResultCallback<PageResult<Organization>> cb);

    ApiResponse2<PageResult<Staff>> searchStripLineEmployees(StripLineSearchCondition condition, int pageNo, int pageSize);

    void searchStripLineEmployeesAsync(StripLineSearchCondition condition, int pageNo, int pageSize, ResultCallback<PageResult<Staff>> callback);

    ApiCancelable pageAttentionList(AttentionQuery query, ResponseCallback4<AttentionListModel> cb);

    ApiResponse2<List<EmployeeCodeModel>> listEmployeeCodesByAccountIds(List<String> accountIds);

    void listEmployeeCodesByAccountIdsAsync(List<String> accountIds, ResponseCallback4<List<EmployeeCodeModel>> callback);

    void listClientEmployeeAccountIds(List<String> employeeCodes, ResponseCallback4<List<EmployeeCodeModel>> callback);

    ApiCancelable listRecentContacts(ResultCallback<List<RecentContactUser>> callback);
}
