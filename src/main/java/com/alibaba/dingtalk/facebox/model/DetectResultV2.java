/*
 * The second form of a face capture outcome: the callback id, the photo URL and an error code
 * (PhotoErrorCode value) in place of the status of DetectResult.
 */
package com.alibaba.dingtalk.facebox.model;

import java.io.Serializable;

public class DetectResultV2 implements Serializable {

    public String callbackId;
    public String url;
    public String photoErrorCode;
}
