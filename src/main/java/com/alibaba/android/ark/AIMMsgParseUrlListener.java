/*
 * Part of the stand-in for the IM engine (AIM): the card a url was parsed into, or an error.
 */
package com.alibaba.android.ark;

public interface AIMMsgParseUrlListener {

    void OnSuccess(AIMShareLink shareLink);

    void OnFailure(AIMError error);
}
