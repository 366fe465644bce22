/*
 * The single plug-in that may change the local extension of a conversation about to be created.
 * PluginDispatcher asks it through modifyCreateParams, which hands the map to appendExtension,
 * where an implementation adds its entries (TenantConversationParams adds the tenant id).
 */
package taurus;

import com.alibaba.wukong.im.CreateConversationParams;

import java.util.HashMap;

public abstract class ConversationParamsHook implements SinglePlugin {

    public HashMap<String, String> modifyCreateParams(CreateConversationParams params, HashMap<String, String> stat) {
        return appendExtension(params, stat);
    }

    public abstract HashMap<String, String> appendExtension(CreateConversationParams params, HashMap<String, String> localExtension);
}
