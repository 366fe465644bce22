/*
 * Looks up departments (organizations) of an org by their ids; the result (a List<Organization>) or
 * the failure (a RequestError) reaches the callback.
 */
package taurus;

import java.util.List;

public interface DepartmentService {

    void queryDepartments(String orgId, List<String> departmentIds, RequestCallback callback);
}
