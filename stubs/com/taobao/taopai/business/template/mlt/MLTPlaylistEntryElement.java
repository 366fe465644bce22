/*
 * Stand-in for the video SDK's MLT template model: an entry of a playlist, which plays a producer.
 */
package com.taobao.taopai.business.template.mlt;

import com.taobao.taopai.business.template.mlt.impl.AbstractMLTVisitor;

public class MLTPlaylistEntryElement extends MLTProducer {
    public MLTProducer producer;

    @Override
    public void accept(AbstractMLTVisitor visitor) {
        visitor.visit(this);
    }
}
