/*
 * Realtime location: with no realtime-tracing module in the app, the module interface that
 * the callers look up answers every tracing request with a "no impl" failure instead of a result.
 */
package com.alibaba.android.rtlocationinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alibaba.android.rtlocationinterface.models.StartTraceResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taurus.DataCallback;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class RTLocationInterfaceTest {

    @Test
    public void tracingWithoutTheModuleFails() {
        RTLocationInterface rt = RTLocationInterface.getInterfaceImpl();
        assertFalse(rt.hasImpl());
        final String[] error = new String[1];
        final StartTraceResultModel[] result = new StartTraceResultModel[1];
        rt.startTracing("corp", "trace-1", new DataCallback<StartTraceResultModel>() {
            @Override
            public void onDataReceived(StartTraceResultModel data) {
                result[0] = data;
            }

            @Override
            public void onException(String code, String reason) {
                error[0] = reason;
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
        assertNull(result[0]);
        assertEquals("no impl", error[0]);
    }
}
