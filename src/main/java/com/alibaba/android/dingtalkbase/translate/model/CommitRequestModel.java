/*
 * Ends a speech translate transaction: the transaction and the sequence number of its last fragment.
 */
package com.alibaba.android.dingtalkbase.translate.model;

public class CommitRequestModel {
    public String transactionId;
    public Integer lastSequence;
}
