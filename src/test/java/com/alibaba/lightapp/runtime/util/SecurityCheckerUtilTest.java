/*
 * JS API arguments are checked for sensitive words on worker threads (SecurityCheckerUtil.checkRequest): the
 * first checks, started together, share one word trie, and each of them finishes without an error.
 */
package com.alibaba.lightapp.runtime.util;

import static org.junit.Assert.assertEquals;

import com.alibaba.lightapp.runtime.ActionRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import taurus.AppContext2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SecurityCheckerUtilTest {

    @Test
    public void checksStartedTogetherAllFinish() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        // the words the check is configured with: the app's file folders
        Field words = SecurityCheckerUtil.class.getDeclaredField("SECURITY_KEY_WORDS");
        words.setAccessible(true);
        words.set(null, SecurityCheckerUtil.getSecurityKeyWords());
        final ActionRequest request = new ActionRequest();
        request.args = new JSONObject().put("title", "hello");
        final List<Throwable> errors = new CopyOnWriteArrayList<>();
        for (int round = 0; round < 200 && errors.isEmpty(); round++) {
            SecurityCheckerUtil.sensitiveArgsTree = null;
            final CountDownLatch start = new CountDownLatch(1);
            Thread[] workers = new Thread[4];
            for (int i = 0; i < workers.length; i++) {
                workers[i] = new Thread(() -> {
                    try {
                        start.await();
                        SecurityCheckerUtil.checkSensitiveArgs(request);
                    } catch (Throwable e) {
                        errors.add(e);
                    }
                });
                workers[i].start();
            }
            start.countDown();
            for (Thread worker : workers) {
                worker.join();
            }
        }
        assertEquals("[]", errors.toString());
    }
}
