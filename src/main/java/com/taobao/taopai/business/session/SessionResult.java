/*
 * Carries a capture session's result between three steps: the Builder that fills a Bundle, the
 * sanitize step that checks an Intent's result extras, and copy, which moves those extras into a
 * WVResult reply. The Builder writes under the key constants defined here. sanitizeResult then
 * checks that the video, cover and image paths point at readable media and that a mission id is
 * present, and reports each problem to the Tracker with a JSON dump of the extras. Invalid video
 * and cover paths are removed from the Intent, while invalid image entries are only reported.
 */
package com.taobao.taopai.business.session;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.Tracker;
import com.taobao.taopai.media.android.MediaMetadataSupport;
import com.taobao.taopai.utils.TPVideoUtil;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import taurus.Document;

public class SessionResult {

    static final String KEY_LAUNCH_URI = "launchUri";
    static final String KEY_TP_RETURN_MUSIC_PATH = "musicPath";
    public static final String KEY_TP_RETURN_DURATION_S = "duration";
    public static final String MESSAGE_FAILURE = "publish error";
    static final String KEY_TP_RETURN_VIDEO_VIDEO_ID = "videoId";
    static final String KEY_TP_RETURN_VIDEO_FILE_URL = "fileURL";
    static final String KEY_TP_RETURN_VIDEO_FILE_ID = "fileId";
    static final String KEY_TP_RETURN_FILE_SOURCE_TYPE = "fileSource";
    public static final String KEY_TP_RETURN_MATERIAL_ID = "materialId";
    static final String KEY_TP_RETURN_MISSION_ID = "missionId";

    static final String SOURCE_TYPE_RECORD = "record";
    static final String SOURCE_TYPE_IMPORT = "import";

    public static String getVideoPath(Bundle result) {
        return result.getString("videoURL");
    }

    public static String getVideoCoverPath(Bundle result) {
        return result.getString("coverImage");
    }

    /**
     * Absent string extras are copied as null and absent int extras as 0, so the reply always
     * holds every key listed here. The duration is read under the literal "duration", which is the
     * same string as KEY_TP_RETURN_DURATION_S.
     */
    public static void copy(Intent result, WVResult returnData) {
        returnData.addData(KEY_TP_RETURN_VIDEO_FILE_ID, result.getStringExtra(KEY_TP_RETURN_VIDEO_FILE_ID));
        returnData.addData(KEY_TP_RETURN_VIDEO_FILE_URL, result.getStringExtra(KEY_TP_RETURN_VIDEO_FILE_URL));
        returnData.addData(KEY_TP_RETURN_VIDEO_VIDEO_ID, result.getStringExtra(KEY_TP_RETURN_VIDEO_VIDEO_ID));
        returnData.addData("height", result.getIntExtra("height", 0));
        returnData.addData("width", result.getIntExtra("width", 0));
        returnData.addData(KEY_TP_RETURN_DURATION_S, result.getIntExtra("duration", 0));
        returnData.addData("message", result.getStringExtra("message"));
        copyString(returnData, result, KEY_LAUNCH_URI);
        copyString(returnData, result, KEY_TP_RETURN_MISSION_ID);
        copyString(returnData, result, KEY_TP_RETURN_FILE_SOURCE_TYPE);
    }

    private static void copyString(WVResult returnData,
        Intent result, String key) {
        returnData.addData(key, result.getStringExtra(key));
    }

    /**
     * Each check catches its own verification failures and reports them to the tracker instead of
     * throwing.
     */
    public static void sanitizeResult(Intent result,
        Tracker tracker) {
        sanitizeVideoResult(result, tracker);
        sanitizeImageResult(result, tracker);
        sanitizeSessionMetadata(result, tracker);
    }

    private static void sanitizeSessionMetadata(Intent result, Tracker tracker) {
        final String sessionId = result.getStringExtra(KEY_TP_RETURN_MISSION_ID);
        // An empty or missing mission id is reported with a fresh RuntimeException as the
        // throwable, so the report still carries a stack trace; the Intent itself is left
        // unchanged.
        if (TextUtils.isEmpty(sessionId)) {
            sendMessage(tracker, "MISSING_SESSION_ID", result);
        }
    }

    private static void sanitizeVideoResult(Intent result, Tracker tracker) {
        // The cover image is verified by decoding its bounds, not as a video.
        sanitizeVideoPath(result, "videoURL", "INVALID_RESULT_VIDEO", tracker);
        sanitizeImagePath(result, "coverImage", "INVALID_RESULT_VIDEO_POSTER", tracker);
    }

    private static void sanitizeImagePath(Intent result, String pathKey, String errorCode, Tracker tracker) {
        String stringExtra = result.getStringExtra(pathKey);
        // A missing path is not an error. Only a present path that fails verification is reported
        // and then removed, so copy later returns null for that key.
        if (TextUtils.isEmpty(stringExtra)) {
            return;
        }
        try {
            verifyImagePath(stringExtra);
        } catch (Throwable e) {
            // The JSON dump is produced by a lambda, so it is built only if and when the tracker
            // calls it, from the Intent as it stands at that moment.
            tracker.sendMessage(errorCode, "", e, () -> JSON.toJSONString(toMap(result)));
            result.removeExtra(pathKey);
        }
    }

    private static void sanitizeVideoPath(Intent result, String pathKey, String errorCode, Tracker tracker) {
        String stringExtra = result.getStringExtra(pathKey);
        if (TextUtils.isEmpty(stringExtra)) {
            return;
        }
        try {
            verifyVideoPath(stringExtra);
        } catch (Throwable e) {
            sendMessage(tracker, errorCode, e, result);
            result.removeExtra(pathKey);
        }
    }

    private static void sanitizeImageResult(Intent result, Tracker tracker) {
        // IMAGE_PATH holds a JSON array of Image objects; unparsable text or a null result ends
        // the check silently.
        String stringExtra = result.getStringExtra("IMAGE_PATH");
        if (TextUtils.isEmpty(stringExtra)) {
            return;
        }
        Image[] images;
        try {
            images = JSON.parseObject(stringExtra, Image[].class);
            if (null == images) {
                return;
            }
        } catch (Throwable ignored) {
            // ignore deserialize failure
            return;
        }
        // Null entries are skipped and each bad entry is reported separately. The IMAGE_PATH extra
        // is kept whole even when some entries fail.
        for (int i = 0; i < images.length; i++) {
            Image image = images[i];
            if (null != image) {
                try {
                    verifyImagePath(image.getPath());
                } catch (Throwable e) {
                    sendMessage(tracker, "INVALID_RESULT_IMAGE", e, result);
                }
            }
        }
    }

    private static void verifyImagePath(String path) throws Throwable{
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the header is read, so no pixel buffer is allocated. If the file cannot be decoded
        // the out sizes are left non-positive, which counts as an invalid image.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            throw new RuntimeException("invalid image size: " + opts.outWidth + "x" + opts.outHeight);
        }
    }

    private static void verifyVideoPath(String path) throws Throwable{
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        // A zero duration passes; only a negative value from MediaMetadataSupport counts as
        // invalid.
        long duration = MediaMetadataSupport.getDurationMillis(path);
        if (duration < 0) {
            throw new RuntimeException("invalid video duration: " + duration);
        }
    }

    private static Map<String, Object> toMap(Intent data) {
        // The extras are nested under a single "extras" key; an Intent without extras yields an
        // empty map.
        final Map<String, Object> map = new HashMap<>(1);
        final Bundle extras = data.getExtras();
        if (null != extras) {
            map.put("extras", toMap(extras));
        }
        return map;
    }

    private static Map<String, Serializable> toMap(Bundle bundle) {
        final Map<String, Serializable> map = new HashMap<>(bundle.size());
        for (String key : bundle.keySet()) {
            // Every extra value must be Serializable for this cast; a value of any other type
            // makes it throw ClassCastException.
            map.put(key, (Serializable)bundle.get(key));
        }
        return map;
    }

    private static void sendMessage(Tracker tracker, String e, Intent data) {
        sendMessage(tracker, e, new RuntimeException(), data);
    }

    private static void sendMessage(Tracker tracker, String e, Throwable throwable, Intent data) {
        tracker.sendMessage(e, "", throwable, () -> JSON.toJSONString(toMap(data)));
    }

    public static class Builder {

        /**
         * Each setter writes into this one Bundle and returns the builder. Later calls overwrite
         * earlier values under the same key, and get returns this same Bundle instance.
         */
        private final Bundle result = new Bundle();

        public Bundle get() {
            return result;
        }

        /**
         * A null param leaves the Bundle untouched. videoURL is written only when non-null so that
         * an earlier path is not overwritten, while coverImage, coverUrl and the other strings are
         * always put, even as null.
         */
        public Builder setProject(TaopaiParams param) {
            if (null == param) {
                return this;
            }
            result.putString(KEY_LAUNCH_URI, param.uri);
            result.putString("selected_pose_id", param.selectedPoseId);
            if (null != param.videoPath) {
                result.putString("videoURL", param.videoPath);
            }
            result.putString("coverImage", param.coverImagePath);
            result.putString("coverUrl", param.coverImageCdnUrl);
            result.putString(KEY_TP_RETURN_MATERIAL_ID, param.materialId);
            TaopaiParams.RecordingGuide guide = param.getRecordingGuide();
            // index comes from the recording guide and is omitted when there is none.
            if (null != guide) {
                result.putInt("index", guide.index);
            }
            return this;
        }

        /**
         * Writes the mission id and file source first, then calls setProject with the session's
         * Project, which selects the Project overload.
         */
        public Builder setSession(final SessionClient session) {
            final Project editorProject = session.getProject();

            setMissionId(session.getId());
            setFileResource(editorProject);
            return setProject(editorProject);
        }

        public Builder setVideoPath(String path) {
            result.putString("videoURL", path);
            // The raw value from TPVideoUtil is divided by 1,000,000 and rounded to the nearest
            // int; for example 15,600,000 becomes 16. It is stored under the same key that copy
            // reads.
            int duration = (int)Math.round(TPVideoUtil.getVideoDuration(path) * 1. / 1000000);
            result.putInt("duration", duration);
            return this;
        }

        public Builder setError(String info) {
            result.putString("message", info);
            return this;
        }

        /**
         * A null throwable leaves any earlier message in place; a throwable with no message stores
         * null.
         */
        public Builder setError(Throwable throwable) {
            if (null != throwable) {
                result.putString("message", throwable.getMessage());
            }
            return this;
        }

        /**
         * As with setProject, videoURL is replaced only by a non-null local path, while the upload
         * ids are copied even when null.
         */
        public Builder setUploadInfo(ShareVideoInfo info) {
            if (info != null) {
                if (info.mLocalVideoPath != null) {
                    result.putString("videoURL", info.mLocalVideoPath);
                }
                result.putString(KEY_TP_RETURN_VIDEO_FILE_ID, info.fileId);
                result.putString(KEY_TP_RETURN_VIDEO_FILE_URL, info.fileUrl);
                result.putString(KEY_TP_RETURN_VIDEO_VIDEO_ID, info.videoId);
            }
            return this;
        }

        /**
         * The parameter shadows the Bundle field, hence the explicit this.result. Music path and
         * start time are written only when the project's audio track is not empty; width and
         * height are always written.
         */
        public Builder setProject(Project result) {
            AudioTrack audioTrack = ProjectCompat.getAudioTrack(result);
            if (!ProjectCompat.isEmpty(audioTrack)) {
                this.result.putString(KEY_TP_RETURN_MUSIC_PATH, audioTrack.getPath());
                float musicStartMs = ProjectCompat.getAudioTimeRangeStartMillis(audioTrack);
                this.result.putFloat("musicStartMs", musicStartMs);
            }

            this.result.putInt("height", result.getHeight());
            this.result.putInt("width", result.getWidth());

            return this;
        }

        public Builder setMissionId(String id) {
            this.result.putString(KEY_TP_RETURN_MISSION_ID, id);
            return this;
        }

        /**
         * Decides whether the media was recorded or imported. With a video track at index 0, a
         * non-empty original path means import and an empty one means record. Without one, an
         * ImageTrack found in the document decides the same way, and a document with neither kind
         * of track is marked import.
         */
        public Builder setFileResource(Project project) {
            Document document = project.getDocument();

            String source = SOURCE_TYPE_RECORD;
            VideoTrack videoTrack = ProjectCompat.getVideoTrackByIndex(project, 0);
            if (null != videoTrack) {
                if (!TextUtils.isEmpty(videoTrack.getOriginalPath())) {
                    source = SOURCE_TYPE_IMPORT;
                }
            } else {
                // pictures
                ImageTrack imageTrack = ProjectCompat.findByType(document.getDocumentElement(), ImageTrack.class);
                if (null != imageTrack) {
                    if (!TextUtils.isEmpty(imageTrack.getOriginalPath())) {
                        source = SOURCE_TYPE_IMPORT;
                    }
                } else {
                    source = SOURCE_TYPE_IMPORT;
                }
            }
            this.result.putString(KEY_TP_RETURN_FILE_SOURCE_TYPE, source);
            return this;
        }
    }
}
