/*
 * Response whose payload is a UserInfoContent, read through getContent() alongside the inherited
 * status fields.
 */
package com.jaltatix.emm.stategy.entity;

public class UserInfoResponse extends BaseResponse {
    private UserInfoContent content;

    public UserInfoContent getContent() {
        return content;
    }

    public void setContent(UserInfoContent content) {
        this.content = content;
    }
}
