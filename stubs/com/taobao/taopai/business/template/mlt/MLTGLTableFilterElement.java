/*
 * Stand-in for the video SDK's MLT template model: a GL colour-table filter of a template.
 */
package com.taobao.taopai.business.template.mlt;

import com.taobao.taopai.business.template.mlt.impl.AbstractMLTVisitor;

public class MLTGLTableFilterElement extends MLTFilter {

    @Override
    public void accept(AbstractMLTVisitor visitor) {
        visitor.visit(this);
    }
}
