/*
 * Stand-in for the maker's video SDK templates (served by no registry here): an animation template
 * by its name over its parsed drawing. instantiate puts a copy of its elements into a document;
 * createParameterSet makes the track that carries the template on a clip.
 */
package com.taobao.taopai.business.template;

import com.taobao.tixel.content.drawing.DrawingDocumentElement;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.nle.AnimationTrack;

import java.util.Map;

import taurus.DrawingTemplate;
import taurus.Node;
import taurus.NodeDocument;
import taurus.TrackDocument;

public class AnimationTemplateModel {

    public static final AnimationTemplateModel[] EMPTY_ARRAY = new AnimationTemplateModel[0];

    private final String name;
    private final DrawingDocumentElement drawing;

    public AnimationTemplateModel(String name, DrawingDocumentElement drawing) {
        this.name = name;
        this.drawing = drawing;
    }

    public String getName() {
        return name;
    }

    public DrawingTemplate instantiate(NodeDocument document, Map<String, String> parameters) {
        DrawingTemplate template = document.createNode(DrawingTemplate.class);
        template.setName(name);
        template.setParameters(parameters);
        for (Node element : drawing.getChildNodes()) {
            template.appendChild(((AbstractDrawing2D) element).cloneNode());
        }
        return template;
    }

    /**
     * The track that carries the template on a clip, named (tid) after the template.
     */
    public AnimationTrack createParameterSet(TrackDocument document, Map<String, String> parameters) {
        AnimationTrack track = document.createNode(AnimationTrack.class);
        track.setTid(name);
        return track;
    }
}
