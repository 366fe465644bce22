/*
 * Response whose payload is a StrategyContent, read through getContent() after checking the
 * inherited status fields.
 */
package com.jaltatix.emm.stategy.entity;

public class StrategyResponse extends BaseResponse {
    private StrategyContent content;

    public StrategyContent getContent() {
        return content;
    }

    public void setContent(StrategyContent content) {
        this.content = content;
    }
}
