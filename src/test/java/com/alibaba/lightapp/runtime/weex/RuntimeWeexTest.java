/*
 * The runtime's Weex setup as the light-app runtime starts it (initWeex, through the Weex module's
 * initRuntimeWeex): the engine is initialized with the application and the runtime's bridges are
 * registered as Weex modules under the names the pages call.
 */
package com.alibaba.lightapp.runtime.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.lightapp.runtime.eapp.core.platform.UniWeexBridge;
import com.alibaba.lightapp.runtime.eapp.core.platform.WeexNebulaBridge;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class RuntimeWeexTest {

    @Test
    public void initWeexSetsUpTheEngineAndRegistersTheRuntimeBridges() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());

        new LightAppRuntimeReverseInterfaceImpl().initWeex();

        assertTrue(WXSDKEngine.isInitialized());
        assertEquals(WeexNebulaBridge.class, WXSDKEngine.getModuleClass("wxNbBridge"));
        assertEquals(UniWeexBridge.class, WXSDKEngine.getModuleClass("eAppJsApi"));
    }
}
