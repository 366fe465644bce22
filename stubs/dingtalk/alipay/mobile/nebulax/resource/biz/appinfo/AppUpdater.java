/*
 * Stand-in for the Nebula-X AppUpdater (outside mini-app container SDK): fetches app-info records. That needs the
 * app-info server, which is not here: every update fails with an UpdateAppException (no records claimed).
 */
package dingtalk.alipay.mobile.nebulax.resource.biz.appinfo;

import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;

public class AppUpdater {
    public void updateApp(UpdateAppParam param, UpdateAppCallback callback) throws UpdateAppException {
        throw new UpdateAppException("2", "app info server not available for " + param.getRequestApps().keySet());
    }
}
