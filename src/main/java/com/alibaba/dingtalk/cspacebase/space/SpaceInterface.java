/*
 * The cloud-space (disk) module's runtime interface as the web container, its cspace JS API and
 * chat tools call it: WPS preview of files, opening share links, the space of a conversation,
 * document actions, uploads and downloads, and authorised media URLs. Callers reach an instance
 * through getInterfaceImpl (ServiceLocator); this base is what runs when no space module is
 * installed: it supports no preview, opens nothing, answers callbacks and listeners with
 * onException/onError and gives no URL.
 */
package com.alibaba.dingtalk.cspacebase.space;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.models.dos.space.AliFileMsgDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.idl.model.CSpaceSourceParam;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.Uploader;

import java.util.List;

import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.DentryDownloadRequest;
import taurus.DentryFetchRequest;
import taurus.FileDownloadListener;
import taurus.FileUploadListener;
import taurus.PlayUrlResult;
import taurus.PresignedUrlRequest;
import taurus.PresignedUrlResult;
import taurus.PreviewParam;
import taurus.SaveParam;
import taurus.SaveUrlParam;
import taurus.ServiceLocator;
import taurus.SpaceFileRef;
import taurus.SpaceSourceInfo;
import taurus.TransferRecord;
import taurus.UploadFileRequest;

public class SpaceInterface extends BaseRuntimeInterface {

    public static SpaceInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(SpaceInterface.class);
    }

    /** Whether files of this type open in the WPS previewer. */
    public boolean supportWpsPreview(String fileType) {
        return false;
    }

    public void navToWpsPreview(Context context, String fileType, String url) {
    }

    /** Opens the space share link of the token. */
    public void openShareLink(Context context, String token, DataCallback<Void> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /** Opens the files of the conversation's space. */
    public void navForConversation(Activity activity, Conversation conversation) {
    }

    /** The actions the user may take on the products in the folder, by product id. */
    public void getActions(String spaceId, String folderId, List<String> productIds, DataCallback callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /** An authorised media URL for the space file's picture, or null. */
    public String genSpaceAuthMediaUrl(String authPicUrl, String spaceId, String fileId) {
        return null;
    }

    private static void noModule(DataCallback<?> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /** Uploads the encrypted file of a message to the space; the listener hears the message content. */
    public void uploadEncryptFile2Space(Uploader.UploadParams params, Uploader.UploadListener<MessageContent> listener) {
        if (listener != null) {
            listener.onException("", "");
        }
    }

    /** Uploads a local file into a folder of a space (web pages' cspace.uploadFile). */
    public void uploadFile2Space(Context context, UploadFileRequest request, FileUploadListener listener) {
        if (listener != null) {
            listener.onError("", "");
        }
    }

    /** Uploads a local file into the space toSpaceId. */
    public void uploadFile2Space(Context context, String toSpaceId, String localPath, FileUploadListener listener) {
        if (listener != null) {
            listener.onError("", "");
        }
    }

    /** The description of a space file. */
    public void fetchDentryModel(DentryFetchRequest request, DataCallback<DentryModel> callback) {
        noModule(callback);
    }

    /** Downloads a described space file to the device. */
    public void downloadFile(DentryDownloadRequest request, FileDownloadListener listener) {
        if (listener != null) {
            listener.onError("", "");
        }
    }

    /** Downloads (and, when decrypt is set and the file is encrypted, decrypts) a space file. */
    public void downloadFile(SpaceDo spaceDo, boolean decrypt, FileDownloadListener listener) {
        if (listener != null) {
            listener.onError("", "");
        }
    }

    /** The id of a temporary space to upload into. */
    public void getTempSpace(DataCallback<String> callback) {
        noModule(callback);
    }

    /** Opens a folder of a space of the organization. */
    public void openFolder(Context context, long orgId, String spaceId, String folderId, String folderName, int spaceType, boolean isAdmin) {
    }

    /** The app's space type for the server's type name; 0 when unknown. */
    public int convertSpaceTypeFromServerToLocal(String serverType) {
        return 0;
    }

    /** Media information (size, thumbnail, ids) of a space file. */
    public void infoMediaInfo(long spaceId, long fileId, DataCallback<TransferRecord> callback) {
        noModule(callback);
    }

    /** Whether the file is an Ali file that is sent as a file message object. */
    public boolean isAliFiles(String fileName) {
        return false;
    }

    public boolean isAliFiles(String contentType, String fileExtension) {
        return false;
    }

    /** The file message object of a space file. */
    public void genAliFileMsgDo(String spaceId, String fileId, String fileName, DataCallback<AliFileMsgDo> callback) {
        noModule(callback);
    }

    /** Edits the space file in a local editor. */
    public void editByLocal(Activity activity, String spaceId, String fileId, DataCallback<Void> callback) {
        noModule(callback);
    }

    public void getDownloadPresignedUrl(PresignedUrlRequest request, DataCallback<PresignedUrlResult> callback) {
        noModule(callback);
    }

    public void showSpaceDrawerContainer(Activity activity) {
    }

    /** How many uploads are in progress. */
    public void getUploadFileCount(DataCallback<Integer> callback) {
        noModule(callback);
    }

    /** The file's extension from its name (or from the content type when given); null when none. */
    public String getFileExtension(String fileName, String contentType) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 || dot == fileName.length() - 1 ? null : fileName.substring(dot + 1).toLowerCase();
    }

    public void getSpaceToken(DataCallback<String> callback) {
        noModule(callback);
    }

    /** Opens the comments of a space file of a message. */
    public void navToCommentPage(Context context, String dentryId, String spaceId, int from, String messageId, String cid, String dentryName) {
    }

    /** Shares a link to the space file. */
    public void shareLink(Context context, SpaceFileRef fileRef, DataCallback<Void> callback) {
        noModule(callback);
    }

    /** The space of a conversation. */
    public void getSpaceIdByCid(Context context, String cid, DataCallback<String> callback) {
        noModule(callback);
    }

    /** Whether files of this extension open in the organization's cloud desktop. */
    public boolean canOpenByWuYing(long orgId, String fileExtension) {
        return false;
    }

    /** Opens the space file in the organization's cloud desktop. */
    public void openByWuYing(Context context, SpaceSourceInfo sourceInfo, DataCallback<Void> callback) {
        noModule(callback);
    }

    /** Opens the detail page of an Ali document. */
    public void navToAliFileDetail(Context context, String spaceId, String fileId, String fileName, String fileType,
                                   boolean readOnly, boolean fromChat, DataCallback<Void> callback) {
        noModule(callback);
    }

    /** Asks the space whether the file is an Ali document. */
    public void isAliFiles(String spaceId, String fileId, DataCallback<Boolean> callback) {
        noModule(callback);
    }

    /** Previews images of the space. */
    public void previewImages(Activity activity, PreviewParam previewParam) {
    }

    /** Opens the detail page of a space file described by the extras. */
    public void navForDetail(Context context, Bundle extras, long orgId, PreviewParam previewParam, DataCallback<Void> callback) {
        noModule(callback);
    }

    public void navForDetail(Context context, Bundle extras, long orgId, CSpaceSourceParam sourceParam, DataCallback<Void> callback) {
        noModule(callback);
    }

    /** Deletes entries of a space. */
    public void deleteDentry(String spaceId, List<String> dentryIds, DataCallback<Void> callback) {
        noModule(callback);
    }

    /** Opens the picker that saves a file into the space. */
    public void navForSave(Context context, SaveParam saveParam) {
    }

    public void navForSave(Context context, SaveUrlParam saveUrlParam) {
    }

    public void navForSave(Context context, long orgId, String url, String fileName) {
    }

    /** Opens the picker of a folder of the organization's space. */
    public void navForChooseSpaceDir(Context context, long orgId) {
    }

    /** The playable URL of a media file of the space. */
    public void getMediaFilePlayUrl(String spaceId, String fileId, String fileType, DataCallback<PlayUrlResult> callback) {
        noModule(callback);
    }
}
