/*
 * Stand-in for the maker's file uploader SDK (served by no registry here): a file to upload, and the
 * business type the upload is made for.
 */
package com.uploader.export;

public interface IUploaderTask {

    String getBizType();

    String getFilePath();
}
