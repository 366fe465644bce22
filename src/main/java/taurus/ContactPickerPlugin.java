/*
 * Handles the complexPicker and departmentsPicker JS APIs and their undotted "External" variants
 * by routing them to the inherited chooseContact and chooseDepartmentsJsApi. It overrides
 * ChooseContactService hooks. notifySuccess and notifyDepartmentSuccess cap the size of the id
 * lists, set picker options and replace each list with the codes that OrganizationApi returns.
 * buildSelectionResult and chooseDepartments build the JSON answer and swap organization codes for
 * organization ids through getOrgBeans. Results always reach the page through the JsApiCallback2,
 * often after an asynchronous lookup.
 */
package taurus;

import io.reactivex.Observable;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.OrganizationBean;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.contactselect.components.home.panel.Panels;
import com.alibaba.taurus.contactselect.v2.ContactSelectNewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactPickerPlugin extends ChooseContactService {
    private static final String API_COMPLEX_PICKER = "biz.contact.complexPicker";
    /**
     * The external variants use camelCase names without dots but are handled the same way as their
     * dotted counterparts.
     */
    private static final String API_COMPLEX_PICKER_EXTERNAL = "bizContactComplexPickerExternal";
    private static final String API_DEPARTMENTS_PICKER = "biz.contact.departmentsPicker";
    private static final String API_DEPARTMENTS_PICKER_EXTERNAL = "bizContactDepartmentsPickerExternal";

    /**
     * Compared with >=, so a list of 99 entries passes and 100 fails. The cap applies to staff and
     * org lists as well as departments.
     */
    private final static int MAX_DEPARTMENT_COUNT = 100;

    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add(API_COMPLEX_PICKER);
        list.add(API_COMPLEX_PICKER_EXTERNAL);
        list.add(API_DEPARTMENTS_PICKER);
        list.add(API_DEPARTMENTS_PICKER_EXTERNAL);
        return list;
    }

    @Override
    public Map<String, String> getApiAliasMap() {
        // Only the two dotted names are aliased, each to itself; the external names get no alias
        // entry.
        Map<String, String> map = new HashMap<>(2);
        map.put(API_COMPLEX_PICKER, API_COMPLEX_PICKER);
        map.put(API_DEPARTMENTS_PICKER, API_DEPARTMENTS_PICKER);
        return map;
    }

    @Override
    public boolean process(String type, ApiRequest2 apiRequest, JsApiCallback2 jsApiCallback) {
        // An empty or null name returns false without touching the callback.
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        switch (type) {
            case API_COMPLEX_PICKER:
                return chooseContact(apiRequest, jsApiCallback);
            case API_COMPLEX_PICKER_EXTERNAL:
                return chooseContact(apiRequest, jsApiCallback);
            case API_DEPARTMENTS_PICKER:
                return chooseDepartmentsJsApi(apiRequest, jsApiCallback);
            case API_DEPARTMENTS_PICKER_EXTERNAL:
                return chooseDepartmentsJsApi(apiRequest, jsApiCallback);
            default:
                // Names this class does not know fall back to the base service.
                return super.process(type, apiRequest, jsApiCallback);
        }
    }

    @Override
    void notifySuccess(ContactChooseParams params,
                       final JsApiCallback2 callback,
                       final ResultCallback3<ContactChooseParams> resultCallback) {
        // For example, 100 department ids, or 100 staff ids, takes this branch.
        if (params.staffIds.size() >= MAX_DEPARTMENT_COUNT
                || params.orgIds.size() >= MAX_DEPARTMENT_COUNT
                || params.departmentIds.size() >= MAX_DEPARTMENT_COUNT) {
            // Both callbacks fire. The caller still gets the unchanged params, while the page gets
            // failure code "2".
            resultCallback.onSuccess(params);
            callback.fail("2", "Departments must less than 100");
            return;
        }
        // These options are set before the lookups, so the params reaching resultCallback carry
        // them on both the success and error paths.
        params.pickerType = 2;
        params.showSelectAll = true;
        params.keepAlive = true;
        // zip waits for one list from each lookup, in the order departments, staff, orgs, and
        // writes them back into params before passing it on.
        Observable.zip(allNonEmpty(params.departmentIds), allNonEmpty(params.staffIds),
                allNonEmpty(params.orgIds), (departmentIds, staffIds, orgIds) -> {
                    params.departmentIds = departmentIds;
                    params.staffIds = staffIds;
                    params.orgIds = orgIds;
                    return params;
                }).subscribe(result -> {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(result);
                    }
        }, error -> {
            // On error the params go out with their lists as they were before the lookups.
            if (resultCallback != null) {
                resultCallback.onSuccess(params);
            }
        });
    }
    /**
     * Turns a list of codes into the organizationCode of each bean that listOrgBeans returns. For
     * example, input [A, B, C] with beans returned only for A and C emits [A, C]. Every path emits
     * exactly one list and then completes.
     */
    private Observable<List<String>> allNonEmpty(List<String> orgCodes) {
        return Observable.create(emitter -> {
            OrganizationApi organizationApi = ServiceLocator2.getService(OrganizationApi.class);
            // With no service or an empty input, an empty list is emitted at once and no request
            // is made.
            if (organizationApi == null || orgCodes.size() == 0) {
                emitter.onNext(new ArrayList<String>());
                emitter.onComplete();
                return;
            }
            organizationApi.listOrgBeans(orgCodes, new ResultCallback<List<OrganizationBean>>() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    // A lookup error is logged and turned into an empty list, so the zip above
                    // still completes.
                    ContactLogger.d("ChooseContactServiceImpl", "getOrgCodesObservable " + errorInfo.message);
                    emitter.onNext(new ArrayList<String>());
                    emitter.onComplete();
                }

                @Override
                public void onSuccess(List<OrganizationBean> data) {
                    // This local list shadows the parameter of the same name, and only returned
                    // bean codes go into it.
                    List<String> orgCodes = new ArrayList<>();
                    if (data != null && data.size() > 0) {
                        for (OrganizationBean Orgbean : data) {
                            orgCodes.add(Orgbean.organizationCode);
                        }
                    }
                    emitter.onNext(orgCodes);
                    emitter.onComplete();
                }
            });
        });
    }

    @Override
    boolean buildSelectionResult(ContactSelectNewModel model, final ContactChooseParams params,
                                 final JsApiCallback2 jsApiCallback) {
        // A null model returns false without calling the JS callback.
        if (model == null) {
            return false;
        }
        final JSONObject result = new JSONObject();
        final JSONArray jsonUsers = new JSONArray();
        final JSONArray jsonDepartments = new JSONArray();

        // Required contacts are appended to the selected ones, so users and selectedCount both
        // include them.
        final List objects = model.getContactObjects();
        objects.addAll(model.getRequiredContactObjects());
        toContactJsonSafe(objects, jsonUsers);

        final List<Organization> organizations = model.getOrganizations();
        organizations.addAll(model.getRequiredOrganizations());
        // With no organizations the answer is sent at once with an empty departments array.
        if (organizations.size() > 0) {
            ArrayList<String> orgCodes = new ArrayList<>();
            for (Organization orgs : organizations) {
                orgCodes.add(orgs.code);
            }
            OrganizationApi organizationApi = ServiceLocator2.getService(OrganizationApi.class);
            if (organizationApi == null) {
                // Failure code "3" is reported when the organization service is missing.
                jsApiCallback.fail("3", "organizationService is null");
                return false;
            } else {
                organizationApi.getOrgBeans(orgCodes, new ResultCallback<List<OrganizationBean>>() {
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // On a lookup error, departments stays empty and selectedCount counts
                        // users only.
                        result.put("selectedCount", objects.size());
                        result.put("users", jsonUsers);
                        result.put("departments", jsonDepartments);
                        jsApiCallback.success(result);
                    }

                    @Override
                    public void onSuccess(List<OrganizationBean> organizationBeans) {
                        if (organizationBeans != null && organizationBeans.size() > 0) {
                            long departmentNumber = 0;
                            // Each organization gets its name, its employee count and the
                            // organizationId of the first bean with a matching code. If no bean
                            // matches, "id" is left out.
                            for (Organization org : organizations) {
                                JSONObject object = new JSONObject();
                                object.put("name", org.getName());
                                for (int j = 0; j < organizationBeans.size(); j++) {
                                    OrganizationBean bean = organizationBeans.get(j);
                                    if (org.getCode().equals(bean.organizationCode)) {
                                        object.put("id", bean.organizationId);
                                        break;
                                    }
                                }
                                departmentNumber = departmentNumber + org.getEmployeeCount();
                                object.put("number", org.getEmployeeCount());
                                jsonDepartments.add(object);
                            }
                            // For example, 3 users plus organizations of 10 and 5 employees gives
                            // a selectedCount of 18.
                            result.put("selectedCount", objects.size() + departmentNumber);
                            result.put("users", jsonUsers);
                            result.put("departments", jsonDepartments);
                            jsApiCallback.success(result);
                        } else {
                            // With no beans returned, the answer is the same as on a lookup error.
                            onError(null);
                        }
                    }
                });
            }
        } else {
            result.put("selectedCount", objects.size());
            result.put("users", jsonUsers);
            result.put("departments", jsonDepartments);
            jsApiCallback.success(result);
        }
        // Returns false on every path; the actual result reaches the page through jsApiCallback.
        return false;
    }

    @Override
    void notifyDepartmentSuccess(ContactChooseParams params,
                                 final JsApiCallback2 callback,
                                 final ResultCallback3<ContactChooseParams> resultCallback) {
        if (params.staffIds.size() >= MAX_DEPARTMENT_COUNT
                || params.orgIds.size() >= MAX_DEPARTMENT_COUNT
                || params.departmentIds.size() >= MAX_DEPARTMENT_COUNT) {
            // Same cap as notifySuccess: the caller gets params unchanged and the page gets code
            // "2".
            resultCallback.onSuccess(params);
            callback.fail("2", "Departments must less than 100");
            return;
        }
        // Any earlier panel list is replaced with exactly the GLOBAL_ORG and MINE_ORG panel codes.
        params.pickerType =2;
        List<String> panelCodes = new ArrayList<>();
        panelCodes.add(Panels.GLOBAL_ORG.code);
        panelCodes.add(Panels.MINE_ORG.code);
        params.panelCodes = panelCodes;

        // enableDepartments is a Boolean, and null is treated the same as false.
        if (params.enableDepartments != null && params.enableDepartments) {
            Observable.zip(allNonEmpty(params.departmentIds), allNonEmpty(params.staffIds),
                    allNonEmpty(params.orgIds), (departmentIds, staffIds, orgIds) -> {
                        params.departmentIds = departmentIds;
                        params.staffIds = staffIds;
                        params.orgIds = orgIds;
                        return params;
                    }).subscribe(result -> {
                        if (resultCallback != null) {
                            resultCallback.onSuccess(result);
                        }
            }, error -> {
                if (resultCallback != null) {
                    resultCallback.onSuccess(params);
                }
            });
        } else {
            // Without department mode, params pass through with no lookups.
            resultCallback.onSuccess(params);
        }
    }

    @Override
    boolean chooseDepartments(final ContactSelectNewModel contactSelectNewModel, ContactChooseParams params,
                              final JsApiCallback2 jsApiCallback) {
        // A null enableDepartments falls through to the base implementation.
        if (params.enableDepartments != null && params.enableDepartments) {
            try {
                if (contactSelectNewModel == null) {
                    jsApiCallback.fail("3", "contactSelectNewModel is null");
                    return false;
                }
                final JSONObject result = new JSONObject();
                // Computed before any lookup: model organizations plus incoming department ids.
                // For example, 2 plus 3 gives 5, and this count stays the same even if later
                // entries are dropped.
                result.put("departmentsCount", contactSelectNewModel.getOrganizations().size() + params.departmentIds.size());
                List<Organization> organizations = contactSelectNewModel.getOrganizations();
                final JSONArray departments = new JSONArray();
                toOrganizationJson(organizations, departments);

                // Loads only departments, with an empty user list. Each emitted result's
                // "departments" array is appended to the ones built from the model.
                loadSelectionObservable(Collections.emptyList(), params.departmentIds)
                        .subscribe(dataResult -> {
                            JSONArray jsonDepartments = dataResult.getJSONArray("departments");
                            if (jsonDepartments != null) {
                                departments.addAll(jsonDepartments);
                            }
                }, throwable -> {
                    // On error, whatever has accumulated is sent as-is, without id translation.
                    result.put("departments", departments);
                    jsApiCallback.success(result);
                }, () -> {
                    if (departments.size() > 0) {
                        ArrayList<String> orgCodes = new ArrayList<>();
                        for (int j = 0; j < departments.size(); j++) {
                            JSONObject department = (JSONObject) departments.get(j);
                            // Each entry's "id" is used as an organization code for the lookup
                            // below.
                            orgCodes.add(department.getString("id"));
                        }
                        OrganizationApi organizationApi = ServiceLocator2.getService(OrganizationApi.class);
                        if (organizationApi == null) {
                            // Failure code "3" is reported when the organization service is
                            // missing.
                            jsApiCallback.fail("3", "organizationService is null");
                            return;
                        }
                        organizationApi.getOrgBeans(orgCodes, new ResultCallback<List<OrganizationBean>>() {
                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                result.put("departments", departments);
                                jsApiCallback.success(result);
                            }

                            @Override
                            public void onSuccess(List<OrganizationBean> organizationBeans) {
                                // With no beans returned, entries are sent with their codes
                                // unchanged.
                                if (organizationBeans == null || organizationBeans.size() == 0) {
                                    result.put("departments", departments);
                                    jsApiCallback.success(result);
                                    return;
                                }
                                // Only entries whose code matches a bean are kept, with "id"
                                // replaced by organizationId. For example, 3 entries with 2
                                // matches send 2 departments.
                                JSONArray jsonDepartments = new JSONArray();
                                for (int i = 0; i < departments.size(); i++) {
                                    JSONObject object = (JSONObject) departments.get(i);
                                    for (OrganizationBean bean : organizationBeans) {
                                        if (object.get("id").equals(bean.organizationCode)) {
                                            object.put("id", bean.organizationId);
                                            jsonDepartments.add(object);
                                            break;
                                        }
                                    }
                                }
                                result.put("departments", jsonDepartments);
                                jsApiCallback.success(result);
                            }
                        });
                    } else {
                        result.put("departments", departments);
                        jsApiCallback.success(result);
                    }
                });
            } catch (Exception e) {
                // Exceptions raised while building the result are logged and reported as failure
                // code "3" with the message appended.
                LogUtil.e("ContactSelect", "ChooseContactServiceImpl", "chooseDepartments : " + e.getMessage());
                jsApiCallback.fail("3", "afterSelectDepart " + e.getMessage());
            }
        }else{
            super.chooseDepartments(contactSelectNewModel, params, jsApiCallback);
        }
        return false;
    }
}
