/*
 * The note the server made from a message; the client only needs to know it was made.
 */
package com.alibaba.android.note.idl.model;

import taurus.Decodable;

public final class NoteDetailModel implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        // no field of it is read on the client
    }
}
