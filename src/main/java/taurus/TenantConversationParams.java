/*
 * Adds the current tenant id under "tenantId" to a conversation's local extension map, creating a
 * one-entry map when none was passed and overwriting any tenantId already there.
 */
package taurus;

import com.alibaba.wukong.im.CreateConversationParams;

import java.util.HashMap;

public class TenantConversationParams extends ConversationParamsHook {
    @Override
    public HashMap<String, String> appendExtension(CreateConversationParams params, HashMap<String, String> localExtension) {
        if (localExtension == null) {
            localExtension = new HashMap<>(1);
        }
        localExtension.put("tenantId", LoginManager.getInstance().getTenantId());
        return localExtension;
    }
}
