/*
 * Stand-in for the maker's tixel editing engine (served by no registry here): a project over one
 * document (a new empty one when none is given), whose size is the document's canvas.
 */
package com.taobao.tixel.nle;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.v1.TixelDocument;

public class DefaultProject implements Project {

    private final TixelDocument document;

    public DefaultProject(TixelDocument document) {
        this.document = document != null ? document : new DefaultTixelDocument(null, null);
    }

    @Override
    public TixelDocument getDocument() {
        return document;
    }

    @Override
    public int getWidth() {
        return document.getWidth();
    }

    @Override
    public int getHeight() {
        return document.getHeight();
    }
}
