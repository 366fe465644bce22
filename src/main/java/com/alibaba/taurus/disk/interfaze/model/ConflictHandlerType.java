/*
 * What an upload does when the target folder already holds a file of the same name: AUTO lets the
 * disk service decide (the default of UploadRequest2), ALLOW_DUPLICATE keeps both files.
 */
package com.alibaba.taurus.disk.interfaze.model;

public enum ConflictHandlerType {
    AUTO,
    ALLOW_DUPLICATE,
}
