/*
 * Part of the stand-in for the IM engine (AIM): the outcome of updating stored messages' business
 * information.
 */
package com.alibaba.android.ark;

public interface AIMMsgUpdateLocalMessagesBizInfoListener {

    void OnSuccess();

    void OnFailure(AIMError error);
}
