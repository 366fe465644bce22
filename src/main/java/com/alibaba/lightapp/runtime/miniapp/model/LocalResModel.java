/*
 * Holds the fields that describe a locally stored resource file, plus the app and corp ids it
 * belongs to, with a toString for logging.
 */
package com.alibaba.lightapp.runtime.miniapp.model;

import taurus.StringUtils2;

public class LocalResModel {

    public String localId;
    public String filePath;
    public String fileName;
    public String fileType;
    public long fileSize;

    public String appId;
    public String corpId;
    public String extras;

    @Override
    public String toString() {
        // The size is turned into a string with "" + fileSize because concat takes a String array.
        return StringUtils2.concat(new String[] {
                "LocalResModel{","localId=" ,localId ,", filePath=",filePath,", fileName=",fileName,", fileType=",fileType,
                ", fileSize=","" + fileSize,", appId=",appId,", corpId=",corpId, ", extras=", extras, "}"
        });
    }
}
