/*
 * Launch hook of a product flavor: the flavor's module service. The router hands out the flavor's
 * implementation under "/flavor/launch_service"; the application and the FlavorService launch task
 * call launch once the main process is up.
 */
package com.alibaba.taurus.framework.flavor;

import com.alibaba.taurus.framework.service.ModuleService;

public interface FlavorLaunchService extends ModuleService {
}
