/*
 * Part of the stand-in for the IM engine (AIM): the configuration property of a conversation's
 * parent (organization) conversation, or an error.
 */
package com.alibaba.android.ark;

public interface AIMGetParentConvPropertyListener {

    void OnSuccess(String property);

    void OnFailure(AIMError error);
}
