/*
 * Stand-in for a piece of the maker's video SDK (served by no registry here): one file of a
 * publication to upload (a video, its cover image), with the business type the upload is made for.
 */
package com.taobao.taopai.business.module.upload;

import com.uploader.export.IUploaderTask;

public class UploaderTask implements IUploaderTask {

    private final String bizType;
    private final String filePath;

    public UploaderTask(String bizType, String filePath) {
        this.bizType = bizType;
        this.filePath = filePath;
    }

    @Override
    public String getBizType() {
        return bizType;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }
}
