/*
 * Stand-in for the video SDK's MLT template model (its document engine is not rebuilt here): a
 * producer of an MLT document (a clip, playlist, tractor, track, entry or blank), which hands
 * itself to the matching visit method of a visitor.
 */
package com.taobao.taopai.business.template.mlt;

import com.taobao.taopai.business.template.mlt.impl.AbstractMLTVisitor;

public abstract class MLTProducer {
    public abstract void accept(AbstractMLTVisitor visitor);
}
