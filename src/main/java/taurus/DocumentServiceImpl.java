/*
 * Opens a Document by choosing a viewer activity from DocumentActivityRegistry and launching it
 * with an Intent. openDocument fills in a missing type from the file extension, checks canOpen,
 * and then takes one of two routes. Locally previewable types go to the registered preview
 * activity, but only while a configured expiry timestamp is still in the future. The "ofd" type
 * goes to the OFD activity, but only when a config flag turns it on. Every refusal logs and/or
 * shows a toast and returns without starting anything. A successful route is reported through
 * reportDocumentOpen just before startActivity.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.docinterface.Document;

import java.util.HashMap;
import java.util.Map;

import taurus.StringResources.StringKeys;

public class DocumentServiceImpl implements DocumentService {
    private static final String TAG = "DocumentServiceImp";

    @Override
    public void openDocument(final Context ctx, Document document) {
        // The shorter overloads only fill in defaults (open mode 0, then a null watermark) and
        // always end in the four-argument method.
        openDocument(ctx, document, 0);
    }

    @Override
    public void openDocument(Context ctx, Document document, int openMode) {
        openDocument(ctx, document, openMode, null);
    }

    @Override
    public void openDocument(final Context ctx, Document document, int openMode, WatermarkConfig watermarkConfig) {
        // A null document or an empty path is rejected with a log entry only, and no toast is
        // shown.
        if (document == null || TextUtils.isEmpty(document.filePath)) {
            Logger8.error(DocumentConstants.TAG, TAG, "document is null or filePath is empty!" + document);
            return;
        }
        if (TextUtils.isEmpty(document.type)) {
            Logger8.error(DocumentConstants.TAG, TAG, "document type is empty!");
            try {
                // The type is the text after the last dot, lowercased, so "/files/report.DOCX"
                // gives "docx". With no dot, lastIndexOf is -1, so the whole path, lowercased,
                // becomes the type and is then judged by canOpen.
                String ext = document.filePath.substring(document.filePath.lastIndexOf(".") + 1);
                document.type = ext.toLowerCase();
            } catch (Exception e) {
                ToastUtil.show(ctx, ctx.getString(StringKeys.unsupport_document_type));
                Logger8.errorWithThrowable(DocumentConstants.TAG, TAG, "document type is invalid:" + document.filePath, e);
                return;
            }
        }
        // canOpen only says that a viewer class is registered. The branches below still decide
        // whether this type has a route to open it.
        if (!canOpen(document)) {
            Logger8.error(DocumentConstants.TAG, TAG, "unsupport document type:" + document.type);
            ToastUtil.show(ctx, ctx.getString(StringKeys.unsupport_document_type));
            return;
        }
        final Intent intent;
        String wpsTirdTypeString;
        if (Document.canPreviewLocally(document.type)) {
            // The resource strings are only defaults; entries under "app_config" override them
            // whenever ConfigService is available.
            ConfigService configService = ServiceLocator2.getService(ConfigService.class);
            String wpsExpiredTimeString = AppContext2.getContext().getString(StringKeys.wps_expired_time);
            String wpsExpiredTipString = AppContext2.getContext().getString(StringKeys.wps_expired_tip);
            if (configService != null) {
                wpsExpiredTimeString = configService.getStringForKey("app_config", "wps_expired_time", wpsExpiredTimeString);
                wpsExpiredTipString = configService.getStringForKey("app_config", "wps_expired_tip", wpsExpiredTipString);
            }
            // The expiry value is read as a millisecond timestamp and compared with
            // System.currentTimeMillis(). Unparsable or non-positive values become 0, which always
            // counts as expired, so "abc" or "-5" blocks every local preview and shows the tip.
            long wpsExpiredTime = 0;
            try {
                Logger8.debug("Document", "DocumentServiceImpl", "openDocument wps_expired time -> " + wpsExpiredTimeString);
                wpsExpiredTime = Long.parseLong(wpsExpiredTimeString);
                wpsExpiredTime = wpsExpiredTime > 0 ? wpsExpiredTime : 0;
            } catch (NumberFormatException e) {
                Logger8.debug("Document", "DocumentServiceImpl", "openDocument NumberFormatException");
                e.printStackTrace();
            }
            if (System.currentTimeMillis() > wpsExpiredTime) {
                ToastUtil.show(ctx, wpsExpiredTipString);
                return;
            }
            Class wpsActivityClass = DocumentActivityRegistry.getInstance().getWpsActivityClass();

            // The extra keys are the same literal strings as the IntentExtras constants. The
            // package path and the resolved app key are fixed values handed to the receiving
            // activity.
            intent = new Intent(ctx, wpsActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("WPS_LITE_DEBUG_TAG", AppContext2.getDebugTag());
            intent.putExtra("FILEPATH", document.filePath);
            intent.putExtra("WPS_LOAD_DEX_CUSTOM_PATH", "assets/wps.zip");
            intent.putExtra("WPS_LITE_MODULE_TOTAL_DEX", true);
            intent.putExtra("WPS_LITE_APP_KEY",ConfigResolver.resolveString(StringResources.StringKeys.WPS_SDK_APPKEY));

            // This is the event name passed to reportDocumentOpen; the other value used is "Ofd"
            // in the branch below.
            wpsTirdTypeString = "wps";
        } else if (TextUtils.equals("ofd", document.type)) {
            ConfigService configService = ServiceLocator2.getService(ConfigService.class);
            String defaultEnableOfdPreview = AppContext2.getContext().getResources().getString(StringResources.StringKeys.enable_ofd_preview);
            String enableOFDLocalPreview = defaultEnableOfdPreview;
            if (configService != null) {
                enableOFDLocalPreview = configService.getStringForKey("app_config", "enableOfdPreview", defaultEnableOfdPreview);
            }
            // Local OFD preview is on only when the configured string parses as "true",
            // case-insensitively per Boolean.parseBoolean; any other value shows the unsupported
            // toast.
            if (Boolean.parseBoolean(enableOFDLocalPreview)) {
                Class dingOfdActivityClass = DocumentActivityRegistry.getInstance().getOfdActivityClass();
                intent = new Intent(ctx, dingOfdActivityClass);
                intent.putExtra("ofdPath", document.filePath);
                wpsTirdTypeString = "Ofd";
            } else {
                ToastUtil.show(ctx, ctx.getString(StringKeys.unsupport_document_type));
                return;
            }
        } else {
            Logger8.error(DocumentConstants.TAG, TAG, "unsupport document type:" + document.type);
            ToastUtil.show(ctx, ctx.getString(StringKeys.unsupport_document_type));
            return;
        }
        reportDocumentOpen(wpsTirdTypeString, document.type);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. The
        // local-preview intent already has it unconditionally; this adds it for the OFD intent.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * Expects a non-null document. Returns whether a viewer class is registered for its type.
     * "pdf" is tested first, so for that type only the PDF class matters, even if
     * canPreviewLocally would also accept it. Any other type gives false.
     */
    @Override
    public boolean canOpen(Document document) {
        if (TextUtils.equals("pdf", document.type)) {
            return DocumentActivityRegistry.getInstance().getPdfActivityClass() != null;
        } else if (Document.canPreviewLocally(document.type)) {
            return DocumentActivityRegistry.getInstance().getWpsActivityClass() != null;
        } else if (TextUtils.equals("ofd", document.type)) {
            return DocumentActivityRegistry.getInstance().getOfdActivityClass() != null;
        }
        return false;
    }

    /**
     * Logs one tagged trace under "Document", using the event name and a single doc_type
     * parameter.
     */
    private void reportDocumentOpen(String event, String type) {
        Map<String, String> params = new HashMap<>(1);
        params.put("doc_type", type);
        TraceLogger2.logTagged("Document", event, params);
    }

    /**
     * Intent extra key names. openDocument writes the same literal strings for FILEPATH and the
     * WPS_* keys.
     */
    public class IntentExtras {
        public static final String FILEPATH = "FILEPATH";
        public static final String FILEPATH_URI = "FILEPATH_URI";
        public static final String WPS_LOAD_DEX_CUSTOM_PATH = "WPS_LOAD_DEX_CUSTOM_PATH";
        public static final String WPS_LITE_MODULE_TOTAL_DEX = "WPS_LITE_MODULE_TOTAL_DEX";
        public static final String WPS_LITE_APP_KEY = "WPS_LITE_APP_KEY";
        public static final String EDIT_FILEPATH = "EDIT_FILEPATH";
        public static final String WPS_LITE_DEBUG_TAG = "WPS_LITE_DEBUG_TAG";
    }

}
