/*
 * Launch hook of a product flavor. The router hands out the flavor's implementation under
 * "/flavor/launch_service"; the application and the FlavorService launch task call launch once the
 * main process is up.
 */
package com.alibaba.taurus.framework.flavor;

public interface FlavorLaunchService {

    void launch();
}
