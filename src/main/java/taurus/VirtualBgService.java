/*
 * Applies a user-chosen virtual background through a VirtualBackground instance and runs a remote
 * check on images that are not built-in. Setting such an image stamps a fresh sequence id, uploads
 * the file, records the returned url against the local path, and submits the url, md5 and sequence
 * id for validation. A later system push carrying the same sequence id and a known url blackens
 * the background, deletes the local file and notifies invalidate listeners. The service also
 * serves as the BackgroundBitmapProvider handed to VirtualBackground, and attach must precede
 * every other call.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.conf.virtualbg.VBEnvInitialization;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSecurityValidateModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSecurityValidateResultModel;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfBusinessSecurityService;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.selrovel.idl.client.ServiceFactory;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(value = ServiceLoadRestrict.LoadScope.PRE)
public class VirtualBgService extends BaseService implements ConfPushEventDispatcher.ConfPushEventHandler, VirtualBgApi, BackgroundBitmapProvider {
    private static final String TAG = "MoziVBService";
    private static final String MEDIA_ID_KEY = "mediaId";
    private static final String SEQUENCE_ID_KEY = "sequenceId";
    /**
     * Only the latest image's id is kept; after a match it is cleared, so a repeated push for the
     * same id is ignored.
     */
    private String pendingSequenceId; // 待校验的sequenceId, 用于校验推送
    private List<VirtualBgInvalidateListener> invalidateListeners;

    private VirtualBackground vbManager;



    private Context context;

    @Override
    public void attach(Context appContext, IConfSession session) {
        super.attach(appContext, session);
        this.context = appContext;
        // This service passes itself as the bitmap provider, so VirtualBackground can call
        // loadBitmap and getDefaultBitmap.
        vbManager = new VirtualBackground(session.getNetworkMonitor(), new VBEnvInitialization(appContext), this);
        // Created here, so add or removeInvalidateListener before attach would find null.
        invalidateListeners = new LinkedList<>();

        ConfPushEventDispatcher.getInstance().addPushEventHandler(this);
    }



    @Override
    public void setBackgroundImage(String filepath) {
        // The background is applied immediately, before any validation result; an image that is
        // later invalidated is replaced by black.
        vbManager.setBackground(filepath);

        // 非内置图片需要提交校验
        if (!TextUtils.isEmpty(filepath) && isNewImage(filepath)) {
            // elapsedRealtime gives a per-call id; setting image A then image B overwrites A's id,
            // so a push for A is then ignored.
            pendingSequenceId = String.valueOf(SystemClock.elapsedRealtime());
            validateImage(getSession().getLocalUserId(), filepath, pendingSequenceId);
        }

    }

    @Override
    public void addInitListener(VbInitListener cb) {
        vbManager.addInitListener(cb);
    }

    @Override
    public void removeInitListener(VbInitListener cb) {
        vbManager.removeInitListener(cb);
    }

    @Override
    public void addInvalidateListener(VirtualBgInvalidateListener cb) {
        // Duplicates are skipped, so each listener hears an invalidation once.
        if (!invalidateListeners.contains(cb)) {
            invalidateListeners.add(cb);
        }
    }

    @Override
    public void removeInvalidateListener(VirtualBgInvalidateListener cb) {
        if (cb != null) {
            invalidateListeners.remove(cb);
        }
    }

    @Override
    public String getVirtualBgState() {
        return vbManager.getSelectedBg();
    }

    @Override
    public void setBackgroundPath(String virtualBgImgPath) {
        // Only persists the path with the stored app context; it does not apply the image, which
        // is the job of setBackgroundImage.
        VbImagePrefs.saveSelectedVbImage(context, virtualBgImgPath);
    }

    @Override
    public String getBackgroundPath() {
        return VbImagePrefs.getSelectedVbImage(context);
    }

    @Override
    public void refreshVirtualBg() {
        vbManager.preInitSegment();
    }

    @Override
    public void enableVirtualBg(boolean enableVBackground) {
        vbManager.setEnabled(enableVBackground);
    }


    // 上传图片并提交安全校验
    private void validateImage(final String confId, final String path, final String sequenceId) {
        // Guards against an empty path or id even though setBackgroundImage already checks the
        // path.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(sequenceId)) {
            DDLog.d(TAG, "validateImage: params invalid");
            return;
        }

        DDLog.d(TAG, "validateImage: path=" + path + "; sequenceId=" + sequenceId);

        UploadDelegator.getInstance().doUploadFile(path, new UploadCallback2() {
            @Override
            public void onProgress(long currentSize, long totalSize, int progress) {

            }

            @Override
            public void onSuccess(Object result) {
                handleUploadResult((UploadResult2) result);
            }

            public void handleUploadResult(UploadResult2 result) {

                if (result == null) {
                    DDLog.d(TAG, "uploadFile onSuccess: empty response");
                    return;
                }

                // Created lazily on the first successful upload; entries are never removed, so
                // every uploaded url stays matchable.
                if (uploadedPaths == null) {
                    uploadedPaths = new HashMap<>();
                }
                // The url key lets a push, which carries only the media id, be traced back to the
                // local file to delete.
                uploadedPaths.put(result.getUrl(), path);

                MoziSecurityValidateModel validateModel = new MoziSecurityValidateModel();
                // The md5 is computed from the local file, not from the uploaded copy.
                validateModel.contentMd5 = Md5Util.getFileMd5(new File(path));
                validateModel.mediaId = result.getUrl();
                validateModel.contentType = "image";
                validateModel.sequenceId = sequenceId;
                validateModel.conferenceId = confId;

                DDLog.d(TAG, "validateImage: mediaId=" + validateModel.mediaId + "; md5=" + validateModel.contentMd5 + "; fromCache=" + result.isSuccess() + "; imageFilepath=" + path + "; sequenceId=" + validateModel.sequenceId);

                // The validation reply is only logged; any action on the outcome happens in
                // onPushEvent.
                ServiceFactory.get(MoziConfBusinessSecurityService.class).validate(validateModel, new RpcCallback<MoziSecurityValidateResultModel>() {
                    @Override
                    public void onResult(MoziSecurityValidateResultModel validateResult) {
                        DDLog.d(TAG, "MoziConfBusinessSecurityService onLoadSuccess: sequenceId=" + validateResult.sequenceId + "; code=" + validateResult.code);
                    }

                    @Override
                    public void onFailure(String errorCode, String reason, Throwable throwable) {
                        DDLog.c(TAG, "MoziConfBusinessSecurityService onException: " + errorCode + " reason=" + reason);
                    }
                });
            }


            @Override
            public void onException(int errorCode, String reason) {
                DDLog.c(TAG, "uploadFile onException errorCode=" + errorCode + " reason=" + reason);
            }
        });
    }

    private void invalidateVirtualBackground(String sequenceId, String mediaId) {
        // All five conditions must hold: a matching non-empty sequence id plus a media id that
        // this service uploaded; an absent key parsed as "" fails here.
        if (TextUtils.isEmpty(sequenceId) || !sequenceId.equals(pendingSequenceId) || TextUtils.isEmpty(mediaId) || uploadedPaths == null || !uploadedPaths.containsKey(mediaId)) {
            DDLog.d(TAG, "invalidateVirtualBackground: params invalid");
            return;
        }

        pendingSequenceId = null;

        // Blackening happens before the path lookup, so the background is replaced even if no file
        // can be deleted.
        vbManager.setBackgroundBitmap(VbImagePrefs.createBlackBitmap());

        String filePath = uploadedPaths.get(mediaId);

        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        DDLog.d(TAG, "invalidateVirtualBackground filePath = " + filePath);
        // Listeners are notified only when the file existed and was actually deleted; a failed
        // delete leaves them silent.
        if (file.exists() && file.delete()) {
            DDLog.d(TAG, "invalidateVirtualBackground: file deleted");
            if (invalidateListeners != null) {
                for (VirtualBgInvalidateListener listener : invalidateListeners) {
                    listener.onInvalidated();
                }
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        ConfPushEventDispatcher.getInstance().removePushEventHandler(this);
    }

    private boolean isNewImage(String filepath) {
        return !isCachedImage(filepath);
    }

    private boolean isCachedImage(String filepath) {
        // Built-in images must both exist and have vb_inner_image in the path; a file that does
        // not exist counts as new and is uploaded.
        return filepath != null && new File(filepath).exists() && filepath.contains("vb_inner_image");
    }

    private Map<String, String> uploadedPaths;

    @Override
    public void onPushEvent(ConfPushEvent pushEvent) {
        // Only system-message push events of type 5 carrying a message of type 4 are handled;
        // everything else returns silently.
        if (!(pushEvent instanceof ConfPushEvent.ConfSystemMsgPushEvent) || pushEvent.eventType != 5) {
            return;
        }

        ConfPushEvent.ConfSystemMsgPushEvent pushEvent1 = CastUtils.castOrNull(pushEvent, ConfPushEvent.ConfSystemMsgPushEvent.class);
        if (pushEvent1 == null) {
            return;
        }

        SystemMessage message = pushEvent1.message;
        if (message == null || message.type != 4) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(message.message);
            // Absent keys become empty strings, which invalidateVirtualBackground rejects.
            String mediaId = jsonObject.has(MEDIA_ID_KEY) ? jsonObject.getString(MEDIA_ID_KEY) : "";
            String sequenceId = jsonObject.has(SEQUENCE_ID_KEY) ? jsonObject.getString(SEQUENCE_ID_KEY) : "";

            invalidateVirtualBackground(sequenceId, mediaId);
        } catch (JSONException e) {
            DDLog.c(TAG, "onSystemMessage: " + e.getMessage());
        }
    }


    @Override
    public Bitmap loadBitmap(Context context, String confId) {
        // The context argument is ignored in favour of the one saved in attach.
        return VbImagePrefs.loadVbBitmap(this.context, confId);
    }

    @Override
    public Bitmap getDefaultBitmap() {
        return VbImagePrefs.createBlackBitmap();
    }
}
