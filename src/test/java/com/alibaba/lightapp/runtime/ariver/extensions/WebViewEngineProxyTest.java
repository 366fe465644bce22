/*
 * The mini-app container's web-view engine hands out its script worker: an engine that was closed before any
 * worker was made gives none when the container asks for one, rather than failing.
 */
package com.alibaba.lightapp.runtime.ariver.extensions;

import static org.junit.Assert.assertNull;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.lightapp.runtime.ariver.engine.h5engine.webview.WebViewEngineProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class WebViewEngineProxyTest {

    @Test
    public void anEngineClosedBeforeItsWorkerGivesNoWorker() {
        Node app = new Node(null);
        WebViewEngineProxy engine = new WebViewEngineProxy("2021001", app);
        engine.onDestroy();
        assertNull(engine.createWorker(RuntimeEnvironment.getApplication(), app, "worker_1", "index.worker.js"));
    }
}
