/*
 * Builds the key a loaded Staff carries (Staff.key): the tenant the query ran in, falling back to
 * the logged-in tenant, and the staff's account id, as "tenantId:accountId".
 */
package taurus;

public final class StaffKeyFactory {

    private StaffKeyFactory() {
    }

    public static String create(StaffQuery query, String accountId) {
        return key(query.getTenantId(), accountId);
    }

    public static String create(StaffListQuery query, String accountId) {
        return key(query.getTenantId(), accountId);
    }

    public static String create(SearchCondition condition, String accountId) {
        return key(condition.getTenantId() == null ? null : condition.getTenantId().toString(), accountId);
    }

    private static String key(String tenantId, String accountId) {
        String tenant = tenantId != null ? tenantId : LoginManager.getInstance().getTenantId();
        return tenant + ":" + accountId;
    }
}
