/*
 * Reply of the secure-upload endpoint: the media id the server assigned to the uploaded bytes and
 * its URL form.
 */
package com.alibaba.wukong.upload.v2.model;

public class UpResponseModel {

    public String MediaIdV2;
    public String MediaIdV2Url;

    @Override
    public String toString() {
        return "UpResponseModel{MediaIdV2=" + MediaIdV2 + ", MediaIdV2Url=" + MediaIdV2Url + "}";
    }
}
