/*
 * Stand-in for the video SDK's MLT template model: a filter that plays an animation template from
 * frame in to frame out, with the parameters it is given.
 */
package com.taobao.taopai.business.template.mlt;

import com.taobao.taopai.business.template.mlt.impl.AbstractMLTVisitor;

import java.util.HashMap;
import java.util.Map;

public class MLTAnimationFilterElement extends MLTFilter {
    public int in;
    public int out;
    private String animationID;
    private final Map<String, String> parameters = new HashMap<>();

    public String getAnimationID() {
        return animationID;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    @Override
    public void accept(AbstractMLTVisitor visitor) {
        visitor.visit(this);
    }
}
