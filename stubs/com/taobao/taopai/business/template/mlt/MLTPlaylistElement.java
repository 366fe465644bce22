/*
 * Stand-in for the video SDK's MLT template model: a playlist, whose entries play one after another,
 * with its filters and the tag that names it in the template.
 */
package com.taobao.taopai.business.template.mlt;

import com.taobao.taopai.business.template.mlt.impl.AbstractMLTVisitor;

public class MLTPlaylistElement extends MLTProducer {
    public MLTProducer[] list = new MLTProducer[0];
    public MLTFilter[] filter = new MLTFilter[0];
    private String tag;

    public String getTag() {
        return tag;
    }

    @Override
    public void accept(AbstractMLTVisitor visitor) {
        visitor.visit(this);
    }
}
