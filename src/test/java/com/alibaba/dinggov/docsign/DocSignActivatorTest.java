/*
 * Doc signing: the activator asks the router for the doc-sign module's launch service (the
 * module is not part of this build, so nothing launches) and on stop withdraws DocRealmService.
 */
package com.alibaba.dinggov.docsign;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taurus.DocRealmService;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DocSignActivatorTest {

    @Test
    public void startsWithoutTheModuleAndStopWithdrawsTheRealmService() {
        ServiceLocator2.register(DocRealmService.class, new DocRealmService() {
        });
        DocSignActivator activator = new DocSignActivator();
        activator.start(null);
        assertNotNull(ServiceLocator2.getService(DocRealmService.class));
        activator.stop();
        assertNull(ServiceLocator2.getService(DocRealmService.class));
    }
}
