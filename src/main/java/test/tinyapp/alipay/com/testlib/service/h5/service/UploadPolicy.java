/*
 * Decides whether collected monitor data should be uploaded now.
 */
package test.tinyapp.alipay.com.testlib.service.h5.service;

public interface UploadPolicy {
    boolean needUpload();
}
