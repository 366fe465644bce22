/*
 * The server's answer to the Video History Conference List call of the meeting service (Video
 * History Conference List Result Model), as the IDL decoder fills it. It carries no fields the
 * client reads or writes.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class VideoHistoryConferenceListResultModel implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            default:
                break;
        }
    }
}
