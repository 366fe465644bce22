package taurus;

/** Configuration keys for upload functionality */
public interface UploadConfigKeys {

    // Tlog 相关
    /** TLOG 上传路径 */
    String TLOG_PATH = "/tlog_v9";

    // 上传相关 key
    /** 上传降级开关 */
    String UPLOAD_DOWNGRADE_KEY = "metax_loghub_upload_downgrade_http";

    /** 自动降级开关 */
    String UPLOAD_AUTO_DOWNGRADE_KEY = "metax_loghub_upload_auto_downgrade_http";
}
