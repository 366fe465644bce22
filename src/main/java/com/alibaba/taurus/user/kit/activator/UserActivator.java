/*
 * Starts the user and contact bundle (UserInitTask): publishes the contact service, the user
 * lookup service (also as the UserQueryApi of the ding and meeting screens), the user's display settings (UserSettingsAdapter) and the org queries
 * (OrganizationApiImpl) and the contact pages' navigator (ContactNavigatorImpl) through ServiceLocator2 on start, unless registered already, and withdraws
 * them on stop (the contact picker is published by its own module's init, /contactselect/init).
 * start also hands the scanner the user kit's DownloadInterceptor (download-only share codes).
 */
package com.alibaba.taurus.user.kit.activator;

import java.util.Map;

import taurus.ContactNavigator;
import taurus.ContactNavigatorImpl;
import taurus.ContactService;
import taurus.ContactServiceImpl;
import taurus.DepartmentService;
import taurus.DownloadInterceptor;
import taurus.OrganizationApi;
import taurus.OrganizationApiImpl;
import taurus.Plugin2;
import taurus.ServiceLocator2;
import taurus.UrlRouter2;
import taurus.UserLookupService;
import taurus.UserDisplaySettings;
import taurus.UserLookupServiceImpl;
import taurus.UserQueryApi;
import taurus.UserSettingsAdapter;

public class UserActivator extends Plugin2 {

    private DownloadInterceptor downloadInterceptor;

    @Override
    public void start(Map<String, Object> configs) {
        if (downloadInterceptor == null) {
            downloadInterceptor = new DownloadInterceptor();
            UrlRouter2.INSTANCE.register(downloadInterceptor);
        }
        if (ServiceLocator2.getService(ContactService.class) == null) {
            ServiceLocator2.registerService(ContactService.class, new ContactServiceImpl());
        }
        if (ServiceLocator2.getService(UserLookupService.class) == null) {
            ServiceLocator2.registerService(UserLookupService.class, new UserLookupServiceImpl());
        }
        if (ServiceLocator2.getService(UserQueryApi.class) == null) {
            UserLookupService lookup = ServiceLocator2.getService(UserLookupService.class);
            ServiceLocator2.registerService(UserQueryApi.class,
                    lookup instanceof UserQueryApi ? (UserQueryApi) lookup : new UserLookupServiceImpl());
        }
        if (ServiceLocator2.getService(UserDisplaySettings.class) == null) {
            ServiceLocator2.registerService(UserDisplaySettings.class, new UserSettingsAdapter());
        }
        if (ServiceLocator2.getService(OrganizationApi.class) == null) {
            ServiceLocator2.registerService(OrganizationApi.class, new OrganizationApiImpl());
        }
        if (ServiceLocator2.getService(DepartmentService.class) == null) {
            ServiceLocator2.registerService(DepartmentService.class, new OrganizationApiImpl());
        }
        if (ServiceLocator2.getService(ContactNavigator.class) == null) {
            ServiceLocator2.registerService(ContactNavigator.class, new ContactNavigatorImpl());
        }
    }

    @Override
    public void stop() {
        ServiceLocator2.unregisterService(ContactService.class);
        ServiceLocator2.unregisterService(UserLookupService.class);
        ServiceLocator2.unregisterService(UserQueryApi.class);
        ServiceLocator2.unregisterService(UserDisplaySettings.class);
        ServiceLocator2.unregisterService(OrganizationApi.class);
        ServiceLocator2.unregisterService(DepartmentService.class);
        ServiceLocator2.unregisterService(ContactNavigator.class);
    }
}
