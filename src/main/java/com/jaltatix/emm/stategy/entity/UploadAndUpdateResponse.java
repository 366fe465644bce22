/*
 * Response whose payload is only a boolean result, next to the inherited status fields.
 */
package com.jaltatix.emm.stategy.entity;

public class UploadAndUpdateResponse extends BaseResponse{

    /**
     * A primitive boolean, so it reads false both when it was never set and when it was explicitly
     * set to false.
     */
    private boolean content;

    public boolean getContent() {
        return content;
    }

    public void setContent(boolean content) {
        this.content = content;
    }
}
