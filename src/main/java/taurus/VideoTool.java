/*
 * Sends security audit records for video preview and download actions. Each report builds a string
 * map with operator type, object id, object type, action and a localized log text. It adds an
 * extra JSON string carrying the media id, any positive mid, a non-empty cid and any positive
 * senderUid. The map goes to the AuditService found through ServiceLocator2 under the
 * security_audit store, and any exception while building or sending is logged rather than thrown.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class VideoTool {
    private static final String TAG = "VideoTool";

    /**
     * "security_audit" logstore
     * @param id
     */
    public static void reportUserOperatorPreviewLog(String id, long mid, String cid, long senderUid) {
        // Without a registered AuditService the preview report is dropped before anything is
        // built.
        AuditService auditService = ServiceLocator2.get( AuditService.class);
        if(auditService == null){
            return;
        }
        try {
            Map<String,String> map = new HashMap<String,String>();
            map.put("operatorType", AppContext2.getContext().getString(ResourceIds7.StringIds.user_operator_type_video_preview));
            map.put("operatorObject", id);
            map.put("objectType", "video");
            map.put("action", "preview");
            map.put("operatorLog", AppContext2.getContext().getString(ResourceIds7.StringIds.user_operator_log_preview_video));

            com.alibaba.fastjson.JSONObject extra = new com.alibaba.fastjson.JSONObject();
            extra.put("mediaId",id);
            // Zero or negative ids are left out, and numbers are stored as strings. For example,
            // mid 0 with senderUid 42 adds only "senderUid":"42".
            if (mid > 0) {
                extra.put("mid",String.valueOf(mid));
            }
            if (!TextUtils.isEmpty(cid)) {
                extra.put("cid",cid);
            }
            if(senderUid > 0) {
                extra.put("senderUid", String.valueOf(senderUid));
            }
            // The extra object is serialized to one JSON string because the report map holds only
            // strings.
            map.put("extra", AppContextHolder.getInstance().getServices().getSerializer().toJson(extra));

            auditService.report("security_audit", map, null);
        } catch (Exception e){
            TaurusLog.logErrorWithThrowable(TAG, "reportUserOperatorLogsToLogHub exception", e);
        }
    }

    /**
     * Builds the same record as the preview report, but with action download, download resource
     * strings and an operateSuccess flag in extra.
     */
    public static void reportUserOperatorDownloadLog(String id,long mid,String cid,long senderUid,boolean operateSuccess) {
        try {
            Map<String,String> map = new HashMap<String,String>();
            map.put("operatorType", AppContext2.getContext().getString(ResourceIds7.StringIds.user_operator_type_video_download));
            map.put("operatorObject", id);
            map.put("objectType", "video");
            map.put("action", "download");
            map.put("operatorLog", AppContext2.getContext().getString(ResourceIds7.StringIds.user_operator_log_download_video));

            com.alibaba.fastjson.JSONObject extra = new com.alibaba.fastjson.JSONObject();
            extra.put("mediaId", id);
            if (mid > 0) {
                extra.put("mid", String.valueOf(mid));
            }
            if (!TextUtils.isEmpty(cid)) {
                extra.put("cid", cid);
            }
            if(senderUid > 0) {
                extra.put("senderUid", String.valueOf(senderUid));
            }
            // operateSuccess is stored as a JSON boolean, unlike the ids, which are stored as
            // strings.
            extra.put("operateSuccess", operateSuccess);
            map.put("extra", AppContextHolder.getInstance().getServices().getSerializer().toJson(extra));

            AuditService auditService = ServiceLocator2.get( AuditService.class);
            auditService.report("security_audit",map, null);
        } catch (Exception e){
            TaurusLog.logErrorWithThrowable(TAG, "reportUserOperatorDownloadVideoToLogHub exception", e);
        }
    }
}
