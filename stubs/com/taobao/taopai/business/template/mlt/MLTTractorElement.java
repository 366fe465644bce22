/*
 * Stand-in for the video SDK's MLT template model: a tractor, whose tracks play side by side, with
 * the filters on them.
 */
package com.taobao.taopai.business.template.mlt;

import com.taobao.taopai.business.template.mlt.impl.AbstractMLTVisitor;

public class MLTTractorElement extends MLTProducer {
    public MLTProducer[] multitrack = new MLTProducer[0];
    public MLTFilter[] filter = new MLTFilter[0];

    @Override
    public void accept(AbstractMLTVisitor visitor) {
        visitor.visit(this);
    }
}
