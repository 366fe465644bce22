/*
 * Stand-in for the video SDK's MLT template model: a gap of a playlist, length frames long.
 */
package com.taobao.taopai.business.template.mlt;

import com.taobao.taopai.business.template.mlt.impl.AbstractMLTVisitor;

public class MLTBlankElement extends MLTProducer {
    public int length;

    @Override
    public void accept(AbstractMLTVisitor visitor) {
        visitor.visit(this);
    }
}
