/*
 * One audio fragment of a speech translate transaction: the transaction, the bytes and their
 * sequence number (from 0).
 */
package com.alibaba.android.dingtalkbase.translate.model;

public class FragRequestModel {
    public String transactionId;
    public byte[] content;
    public Integer sequence;
}
