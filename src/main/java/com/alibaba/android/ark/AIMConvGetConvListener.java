/*
 * Part of the stand-in for the IM engine (AIM): the conversations a query found, or an error.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;

public interface AIMConvGetConvListener {

    void OnSuccess(ArrayList<AIMConversation> conversations);

    void OnFailure(AIMError error);
}
