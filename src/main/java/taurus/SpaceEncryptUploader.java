/*
 * Passes encrypted-file uploads to the SpaceInterface implementation, which does the work and
 * reports through the listener.
 */
package taurus;

import com.alibaba.wukong.upload.UploadParams;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.Uploader;

/**
 * 加密文件云空间上传
 */
public class SpaceEncryptUploader implements Uploader {

    @Override
    public void upload(UploadParams uploaderParams, UploadListener<MessageContent> listener) {
        // If either argument is null the call returns silently, so the listener never hears of it.
        if (uploaderParams == null || listener == null) {
            return;
        }
        SpaceInterface.getInterfaceImpl().uploadEncryptFile2Space(uploaderParams, listener);
    }
}
