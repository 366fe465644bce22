/*
 * Stand-in for the video SDK's MLT template model: the base of a visitor of an MLT document; each
 * element calls the visit method for its kind, and a visitor overrides those it cares about (the
 * others do nothing).
 */
package com.taobao.taopai.business.template.mlt.impl;

import com.taobao.taopai.business.template.mlt.MLTAnimationFilterElement;
import com.taobao.taopai.business.template.mlt.MLTBasicProducerElement;
import com.taobao.taopai.business.template.mlt.MLTBlankElement;
import com.taobao.taopai.business.template.mlt.MLTGLFaceFilterElement;
import com.taobao.taopai.business.template.mlt.MLTGLTableFilterElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistEntryElement;
import com.taobao.taopai.business.template.mlt.MLTTrackElement;
import com.taobao.taopai.business.template.mlt.MLTTractorElement;

public abstract class AbstractMLTVisitor {

    public void visit(MLTBasicProducerElement element) {
    }

    public void visit(MLTPlaylistElement element) {
    }

    public void visit(MLTPlaylistEntryElement element) {
    }

    public void visit(MLTBlankElement element) {
    }

    public void visit(MLTTrackElement element) {
    }

    public void visit(MLTTractorElement element) {
    }

    public void visit(MLTAnimationFilterElement element) {
    }

    public void visit(MLTGLTableFilterElement element) {
    }

    public void visit(MLTGLFaceFilterElement element) {
    }
}
