/*
 * Picks the file uploader: UploadManager when the target-30 feature check on the Doraemon context
 * passes, otherwise UploadTaskManager. Each call builds a new instance.
 */
package com.alibaba.wukong.auth;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.CommonUtils;

import taurus.FileUploader4;

public class TransportFactory {

    public static final FileUploader4 createTransport(){
        if(CommonUtils.isTarget30FeatureEnable(Doraemon.getContext())){
            return new UploadManager();
        } else {
            return new UploadTaskManager();
        }
    }
}
