/*
 * Part of the stand-in for the IM engine (AIM): the results of a message search (with the total
 * or next cursor), or an error.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;

public interface AIMSearchChatContentListener {

    void OnSuccess(ArrayList<AIMSearchChatResult> results, int totalCount);

    void OnFailure(AIMError error);
}
