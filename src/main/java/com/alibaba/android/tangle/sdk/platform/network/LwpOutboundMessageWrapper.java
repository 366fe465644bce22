/*
 * Holds a list of outbound messages, which decode fills when it sees the field with wire number 1.
 */
package com.alibaba.android.tangle.sdk.platform.network;

import com.alibaba.android.tangle.sdk.platform.network.idl.model.LwpOutboundMessage;
import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class LwpOutboundMessageWrapper implements Decodable {
    @FieldId(1)
    public List<LwpOutboundMessage> messages;

    @Override
    public void decode(int wireNumber, Object value) {
        // Any other wire number is ignored; the cast is unchecked, so a value of the wrong type
        // fails later, when the list is used.
        switch (wireNumber){
            case 1:
                this.messages = (List<LwpOutboundMessage>)value;
                break;
        }
    }
}
