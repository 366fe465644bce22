/*
 * Stand-in for the maker's MTOP gateway SDK: one Mtop instance per instance id (null names the
 * default one), holding its MtopConfig.
 */
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.global.MtopConfig;

public class Mtop {

    private static final String DEFAULT_ID = "INNER";
    private static final Map<String, Mtop> INSTANCES = new HashMap<>();

    private final MtopConfig config;

    private Mtop(String instanceId, Context context) {
        config = new MtopConfig(instanceId);
        config.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized Mtop instance(String instanceId, Context context) {
        String id = instanceId == null ? DEFAULT_ID : instanceId;
        Mtop mtop = INSTANCES.get(id);
        if (mtop == null) {
            mtop = new Mtop(id, context);
            INSTANCES.put(id, mtop);
        }
        return mtop;
    }

    public MtopConfig getMtopConfig() {
        return config;
    }
}
