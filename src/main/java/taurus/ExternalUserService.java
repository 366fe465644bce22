/*
 * Session service for external users, registered by ServiceHub only when the engine config's
 * EXTERNAL_USER_ENABLED switch is on. Nothing in the tree looks it up or calls a member of it, so it
 * carries only the BaseService lifecycle (attach, destroy, reset).
 */
package taurus;

import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class ExternalUserService extends BaseService {
}
