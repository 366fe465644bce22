/*
 * One fragment of recorded audio for an evaluation session. Fragments are numbered from 0 in
 * recording order; the last one is marked so that the server starts scoring.
 */
package com.alibaba.android.dingtalkbase.oral.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class FragOralRequest implements Decodable {
    /** Session from InitOralResponse. */
    @FieldId(1)
    public String sessionId;
    /** Position of this fragment, from 0. */
    @FieldId(2)
    public int seq;
    /** The audio bytes of this fragment. */
    @FieldId(3)
    public byte[] data;
    /** True on the final fragment. */
    @FieldId(4)
    public boolean isLast;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                sessionId = (String) value;
                break;
            case 2:
                seq = value == null ? 0 : (Integer) value;
                break;
            case 3:
                data = (byte[]) value;
                break;
            case 4:
                isLast = value == null ? false : (Boolean) value;
                break;
            default:
                break;
        }
    }
}
