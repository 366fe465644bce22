/*
 * Process-wide singleton that feeds page audit reports into the native AuditManager and carries
 * its outgoing bytes over RPC. reportPages builds an AuditRequest from page ranges and passes it
 * to auditManager.requestAudit. The AuditRpcSender given to AuditManager.create sends its bytes to
 * handleReport, which deserializes them into an AuditRequestModel and calls
 * AuditIService.reportAudit. An AuditRpcAdapter routes the reply back to the listener that came
 * with those bytes. Network connect and disconnect events pass an AuditConStatus to the manager,
 * and every path does nothing when the native library failed to load.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.msgaudit.AuditConStatus;
import com.alibaba.msgaudit.AuditLogLevel;
import com.alibaba.msgaudit.AuditManager;
import com.alibaba.msgaudit.AuditRpcListener;
import com.alibaba.wukong.audit.AuditIService;
import com.alibaba.wukong.audit.AuditRequestModel;
import com.alibaba.wukong.audit.AuditResponseModel;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;

import java.util.ArrayList;
import java.util.List;

public class MessageAuditManager {
    public static final String TAG = "MessageAuditManager";
    /**
     * Set once by the static initializer. When it is false, the constructor leaves auditManager
     * null and reportPages returns at once.
     */
    public static boolean loaded = false;

    static {
        try {
            System.loadLibrary("MsgAudit");
            loaded = true;
        } catch (Throwable e) {
            TraceUploader.logAudit(TAG, "load so error,", e.getMessage());
            loaded = false;
        }
    }

    public AuditManager auditManager;

    /**
     * get instance
     */
    public static MessageAuditManager getInstance() {
        // The holder idiom runs the constructor, and so registers the network listener, only on
        // the first call, with class loading ensuring it happens once.
        return InstanceHolder.getInstance();
    }

    /**
     * init
     */
    private MessageAuditManager() {
        if (!loaded) {
            return;
        }
        // set rpc sender
        this.auditManager = AuditManager.create(new AuditRpcSender() {
            @Override
            public void send(byte[] bytes, AuditRpcListener listener) {
                TraceUploader.logAudit(TAG, "reportAudit rpc start...:" + listener);
                // Each send gets a fresh AuditRpcAdapter, so the reply goes to the listener that
                // arrived with these particular bytes.
                MessageAuditManager.reportRequest(MessageAuditManager.this, bytes, new AuditRpcAdapter(listener));
            }

        });

        this.auditManager.open(10000L);

        // configure log handler
        AuditManager.configureLogHandler(AuditLogLevel.LOG_ERROR, new AuditLogger() {
            @Override
            public void log(AuditLogLevel level, String content) {
                // A null level is logged as an empty name rather than throwing.
                TraceUploader.logAudit("SYNC SDK", "level: ", (level != null ? level.name() : ""), ", content: ",
                        content);
            }
        });
        // Registered only when the library loaded, since the early return above skips it. On this
        // path auditManager has already been assigned when the callbacks read it through
        // getAuditManager.
        LWP.addNetworkListener(new NetworkListener.NetworkListenerAdapter() {
            @Override
            public void onNetworkConnected() {
                TraceUploader.logAudit(TAG, "onNetworkConnected");
                // 联网广播时通知审计服务器连接状态更新为连接状态
                MessageAuditManager.getAuditManager(MessageAuditManager.this).connectionStatusChange(AuditConStatus.CON_STATUS_CONNECT);
            }

            @Override
            public void onNetworkUnavailable() {
                TraceUploader.logAudit(TAG, "onNetworkUnavailable");
                // 断网广播时通知审计服务器连接状态更新为未连接状态
                MessageAuditManager.getAuditManager(MessageAuditManager.this).connectionStatusChange(AuditConStatus.CON_STATUS_DISCONNECT);
            }
        });
    }

    /**
     * report page
     *
     * @param conversationId conversation id
     * @param pageRanges     page range list
     */
    public void reportPages(String conversationId, List<PageRange> pageRanges, boolean isFirstPage) {
        if (!loaded) {
            return;
        }

        // Nothing is sent for a null or empty conversation id or no ranges. The size logged next
        // counts input ranges, including any null elements that toBeanList dropped.
        if (TextUtils.isEmpty(conversationId) || pageRanges == null || pageRanges.isEmpty()) {
            return;
        }

        ArrayList<AuditPageInfo> messageRanges = PageRange.toBeanList(pageRanges);
        TraceUploader.logAudit(TAG, "audit report: ", conversationId, ", size: ", pageRanges.size(), ", first page: ", isFirstPage, ", content: ", messageRanges);

        AuditRequest request = new AuditRequest();
        request.conversationId = conversationId;
        request.messages = messageRanges;
        request.latest = isFirstPage;

        auditManager.requestAudit(request);
    }

    /**
     * Static bridge used by the sender callback to call handleReport on the given instance.
     */
    public static void reportRequest(MessageAuditManager messageAuditManager, byte[] bytes, AuditRpcAdapter syncRpcAdapter) {
        messageAuditManager.handleReport(bytes, syncRpcAdapter);
    }

    public static AuditManager getAuditManager(
            MessageAuditManager messageAuditManager) {
        return messageAuditManager.auditManager;
    }

    private void handleReport(byte[] bytes, final AuditRpcAdapter syncRpcAdapter) {

        AuditRequestModel requestModel = null;
        try {
            // If deserialization fails, the failure is logged and the method returns without
            // calling the adapter. The listener then gets no callback for this send.
            requestModel = CommonUtils2.getLogger().decode(bytes, AuditRequestModel.class);
        }
        catch (Exception e) {
            TraceUploader.logAudit(TAG, "report error: ", e.getMessage());
        }

        if (requestModel == null) {
            return;
        }

        // convertDo passes the response through unchanged, so the adapter's onSuccess receives the
        // AuditResponseModel itself.
        RpcRequest<AuditResponseModel, AuditResponseModel> request = new RpcRequest<AuditResponseModel, AuditResponseModel>(syncRpcAdapter) {
            @Override
            public AuditResponseModel convertDo(AuditResponseModel response) {
                return response;
            }
        };
        // The first getMid call generates the id and records it on the request through put("mid",
        // ...), so logging it here also fixes the id for this RPC.
        TraceUploader.logAudit(TAG, "report rpc, mid:", request.getMid());

        AuditIService auditIService = ServiceFactory.get(AuditIService.class);
        auditIService.reportAudit(requestModel, request);

    }

    public static final class InstanceHolder {
        public static final MessageAuditManager INSTANCE = new MessageAuditManager();

        public static MessageAuditManager getInstance() {
            return INSTANCE;
        }
    }
}
