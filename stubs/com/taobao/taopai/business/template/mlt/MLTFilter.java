/*
 * Stand-in for the video SDK's MLT template model: a filter of a playlist or tractor, applied to the
 * track with the given index; it hands itself to the matching visit method of a visitor.
 */
package com.taobao.taopai.business.template.mlt;

import com.taobao.taopai.business.template.mlt.impl.AbstractMLTVisitor;

public abstract class MLTFilter {
    public int track;

    public abstract void accept(AbstractMLTVisitor visitor);
}
