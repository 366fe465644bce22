/*
 * Launch hook of a module that the app reaches through the router under its "/<module>/launch_service"
 * path (doc signing, mail); the launch tasks call launch once the main process is up.
 */
package com.alibaba.taurus.framework.service;

public interface ModuleService {

    void launch();
}
