/*
 * Message audit: MessageAuditManager opens the audit SDK (here a recording stand-in put in
 * place of the native create by a shadow), hands it the page ranges of a conversation as an
 * AuditRequest, and carries the report bytes that the SDK sends to the audit server
 * (AuditIService), handing the server's answer or error back to the SDK's listener.
 */
package taurus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.msgaudit.AuditConStatus;
import com.alibaba.msgaudit.AuditErrDomain;
import com.alibaba.msgaudit.AuditLogLevel;
import com.alibaba.msgaudit.AuditManager;
import com.alibaba.msgaudit.AuditRpcListener;
import com.alibaba.wukong.audit.AuditIService;
import com.alibaba.wukong.audit.AuditRequestModel;
import com.alibaba.wukong.audit.AuditResponseModel;
import com.selrovel.idl.service.ResultError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class, shadows = MessageAuditManagerTest.ShadowAuditManager.class,
        instrumentedPackages = "com.alibaba.msgaudit")
public class MessageAuditManagerTest {

    /** The audit SDK as MessageAuditManager drives it: what it was opened with and asked to audit. */
    static class RecordingAuditManager extends AuditManager {
        AuditRpcSender sender;
        long openFlag;
        final List<AuditRequest> requests = new ArrayList<>();

        @Override
        public AuditError open(long flag) {
            openFlag = flag;
            return null;
        }

        @Override
        public void close() {
        }

        @Override
        public void connectionStatusChange(AuditConStatus conStatus) {
        }

        @Override
        public void requestAudit(AuditRequest auditReport) {
            requests.add(auditReport);
        }
    }

    @Implements(AuditManager.class)
    public static class ShadowAuditManager {
        static RecordingAuditManager made;

        @Implementation
        protected static AuditManager create(AuditRpcSender auditSender) {
            made = new RecordingAuditManager();
            made.sender = auditSender;
            return made;
        }

        @Implementation
        protected static void configureLogHandler(AuditLogLevel logLevel, AuditLogger auditLogListener) {
        }
    }

    static class RecordingListener extends AuditRpcListener {
        byte[] data;
        AuditError error;

        @Override
        public void onSuccess(byte[] data) {
            this.data = data;
        }

        @Override
        public void onFailure(AuditError auditError) {
            error = auditError;
        }
    }

    @Test
    public void pagesGoToTheSdkAndItsReportsToTheAuditServer() throws Exception {
        final List<AuditRequestModel> reported = new ArrayList<>();
        final ResultError[] refuse = new ResultError[1];
        TestSupport.clients().put(AuditIService.class, (AuditIService) (model, callback) -> {
            reported.add(model);
            if (refuse[0] != null) {
                callback.caught(refuse[0], null);
            } else {
                callback.onSuccess(new AuditResponseModel());
            }
        });
        MessageAuditManager.loaded = true;

        MessageAuditManager manager = MessageAuditManager.getInstance();
        RecordingAuditManager sdk = ShadowAuditManager.made;
        assertEquals(10000L, sdk.openFlag);

        PageRange range = new PageRange();
        range.startOffset = 5;
        range.endOffset = 25;
        manager.reportPages("cid-1", Arrays.asList(range), true);
        manager.reportPages("", Arrays.asList(range), true);
        assertEquals(1, sdk.requests.size());
        AuditRequest request = sdk.requests.get(0);
        assertEquals("cid-1", request.conversationId);
        assertTrue(request.latest);
        assertEquals(25, request.messages.get(0).endOffset);

        // The SDK's encoded report goes to the audit server; the answer comes back as bytes.
        AuditRequestModel model = new AuditRequestModel();
        model.conversationId = "cid-1";
        model.latest = true;
        byte[] bytes = CommonUtils2.getLogger().encode(model, false);
        RecordingListener listener = new RecordingListener();
        sdk.sender.send(bytes, listener);
        assertEquals("cid-1", reported.get(0).conversationId);
        assertArrayEquals(CommonUtils2.getLogger().encode(new AuditResponseModel(), false), listener.data);

        // A refused report reaches the SDK as a server error with the server's code and reason.
        refuse[0] = new ResultError("403", "denied");
        RecordingListener refused = new RecordingListener();
        sdk.sender.send(bytes, refused);
        assertNotNull(refused.error);
        assertEquals(AuditErrDomain.SERVER, refused.error.domain);
        assertEquals(403, refused.error.code);
        assertEquals("denied", refused.error.reason);
    }
}
