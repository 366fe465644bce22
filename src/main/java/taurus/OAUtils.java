/*
 * Forwards OA queries to OAInterface. hasOAImpl asks the looked-up object itself through hasImpl,
 * so it dereferences the result of getInterfaceImpl directly.
 */
package taurus;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;

public class OAUtils {
    private static OAInterface getOAInterface() {
        return OAInterface.getInterfaceImpl();
    }

    public static boolean hasOAImpl() {
        return OAInterface.getInterfaceImpl().hasImpl();
    }

    public static OrgMicroAPPObject fetchOAData2(long corpId) {
        return getOAInterface().fetchOAData(corpId);
    }
}
