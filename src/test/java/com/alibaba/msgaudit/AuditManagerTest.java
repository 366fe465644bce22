/*
 * Message audit (X6): the audit SDK's report goes out as an RPC, and its outcome is handed back to
 * the SDK's listener: a server refusal as a SERVER-domain AuditError with the server's code, a
 * reply as the reply's bytes.
 */
package com.alibaba.msgaudit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.wukong.audit.AuditResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import taurus.AuditError;
import taurus.AuditRpcAdapter;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AuditManagerTest {

    @Test
    public void rpcOutcomeReachesTheSdkListener() {
        List<Object> delivered = new ArrayList<>();
        AuditRpcListener sdkListener = new AuditRpcListener() {
            @Override
            public void onSuccess(byte[] data) {
                delivered.add(data);
            }

            @Override
            public void onFailure(AuditError auditError) {
                delivered.add(auditError);
            }
        };

        new AuditRpcAdapter(sdkListener).onException("403", "audit refused");
        new AuditRpcAdapter(sdkListener).onSuccess(new AuditResponseModel());

        AuditError error = (AuditError) delivered.get(0);
        assertEquals(AuditErrDomain.SERVER, error.getDomain());
        assertEquals(403, error.getCode());
        assertEquals("audit refused", error.getReason());
        assertNotNull((byte[]) delivered.get(1));
    }
}
