/*
 * The request to save a chat message as a memo, built by the memo callers.
 */
package com.alibaba.android.note.idl.model;

import taurus.Decodable;

public final class MsgToMemoModel implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        // no field of it is read on the client
    }
}
