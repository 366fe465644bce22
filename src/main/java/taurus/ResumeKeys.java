/*
 * Key names for passing resume data between components, with MODE_PREVIEW (0) and MODE_DEFAULT (1)
 * choosing preview or default display.
 */
package taurus;

public class ResumeKeys {
    // 预览/编辑状态
    public static final int MODE_PREVIEW = 0;
    public static final int MODE_DEFAULT = 1;

    // 简历设置
    public static final String KEY_RESUME_FEED_MODEL = "resume_feed_model";
    public static final String KEY_CORP_ID = "corpId";
    public static final String KEY_PREVIEW = "preview";
    public static final String KEY_JOB_ID = "jobId";
    public static final String KEY_RESUME_ID = "resumeId";
    public static final String KEY_ENC_UID = "encUid";
    public static final String KEY_IS_STU = "isStu";
    public static final String KEY_TOKEN = "token";
    /**
     * Written in snake case, unlike the camelCase keys above, so the exact spelling matters when
     * the value is read back.
     */
    public static final String KEY_VIDEO_PLAY_PARAMS = "video_play_params";
}
