/*
 * Stand-in for the video SDK's MLT template model: a producer that plays one media resource, with
 * its kind, its length in frames and the template attributes (audio type and resource id).
 */
package com.taobao.taopai.business.template.mlt;

import com.taobao.taopai.business.template.mlt.impl.AbstractMLTVisitor;

public class MLTBasicProducerElement extends MLTProducer {

    public static class Attributes {
        public int type;
        public String resourceId;
    }

    public final Attributes attr = new Attributes();
    private MLTMediaType mediaType;
    private String resource;
    private int duration;

    public MLTMediaType getMediaType() {
        return mediaType;
    }

    public String getResource() {
        return resource;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void accept(AbstractMLTVisitor visitor) {
        visitor.visit(this);
    }
}
