/*
 * Loads animation and drawing templates as JSON and turns them into model or node objects. The
 * JSON comes from the app's asset bundle for a relative name, or from the file system for an
 * absolute path. parseAnimationTemplate rewrites type keys through JsonCompat, parses with a new
 * parser config from Sessions, optionally re-stores element coordinates, and wraps the tree in an
 * AnimationTemplateModel. loadDrawingTemplate goes on to instantiate that model into a given
 * NodeDocument, while loadDrawing builds a composition from a flat element array. Only the
 * instance method uses the held AssetManager; the static methods take one as an argument.
 */
package com.taobao.taopai.business.project;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.template.AnimationTemplateModel;
import com.taobao.taopai.util.JsonCompat;
import com.taobao.tixel.content.drawing.DrawingDocumentElement;
import com.taobao.tixel.content.drawing.DrawingElement;

import java.io.File;

import taurus.AssetUtil;
import taurus.NodeDocument;
import taurus.Node;
import taurus.DrawingTemplate;
import taurus.DrawingComposition;
import taurus.LineElement;
import taurus.FileUtil;

public class AssetProvider {

    /**
     * Asset source used only by loadAnimationTemplateByID; the static loaders take their own
     * AssetManager.
     */
    private final AssetManager assets;

    public AssetProvider(AssetManager assets) {
        this.assets = assets;
    }

    /**
     * Builds a relative asset path from the ID, so the file is always read from assets with
     * coordinate fixing on; for example ID "a1" reads "taopai/template/a1.json".
     */
    public AnimationTemplateModel loadAnimationTemplateByID(String id) throws Exception {
        return loadAnimationTemplate(assets, "taopai/template/" + id + ".json", null, true);
    }

    /**
     * Parses the asset as a JSON array of DrawingElement and appends each one, in array order, to
     * a new DrawingComposition created by the document. No coordinate fixing is done here, and an
     * empty array gives an empty composition.
     */
    public static DrawingComposition loadDrawing(NodeDocument document, AssetManager assets, String name) throws Exception {
        ParserConfig config = Sessions.newParserConfig();
        DrawingElement[] elementList = JSON.parseObject(
                JsonCompat.fixTypeKey(AssetUtil.readString(assets, name)),
                DrawingElement[].class, config, JSON.DEFAULT_PARSER_FEATURE);

        DrawingComposition drawingComposition = document.createNode(DrawingComposition.class);
        for (DrawingElement element : elementList) {
            drawingComposition.appendChild(element);
        }

        return drawingComposition;
    }

    /**
     * Same as the five-argument form with no subdirectory and coordinate fixing on.
     */
    public static DrawingTemplate loadDrawingTemplate(NodeDocument document, AssetManager assets, String name) throws Exception {
        return loadDrawingTemplate(document, assets, name, null, true);
    }

    /**
     * Parses and then instantiates the template into the document, passing null as the second
     * instantiate argument.
     */
    public static DrawingTemplate loadDrawingTemplate(NodeDocument document, AssetManager assets, String name, String subdir, boolean checkCoordinateFix) throws Exception {
        AnimationTemplateModel at = loadAnimationTemplate(assets, name, subdir, checkCoordinateFix);
        return at.instantiate(document, null);
    }

    public static AnimationTemplateModel loadAnimationTemplate(AssetManager assets, String name, String subdir, boolean checkCoordinateFix) throws Exception {
        // The name's form picks the source: an absolute path is read from the file system,
        // anything else is read as an asset path.
        File file = new File(name);
        final String json;
        if (file.isAbsolute()) {
            // For a directory, subdir names the file inside it; with an empty subdir the directory
            // itself is handed to FileUtil.readString.
            if (file.isDirectory() && !TextUtils.isEmpty(subdir)) {
                file = new File(file, subdir);
            }
            json = FileUtil.readString(file);
        } else {
            json = AssetUtil.readString(assets, name);
        }
        // The name as passed in, not the file resolved through subdir, becomes the model's name.
        return parseAnimationTemplate(name, json, checkCoordinateFix);
    }

    public static AnimationTemplateModel parseAnimationTemplate(String name, String json, boolean checkCoordinateFix) throws Exception {
        ParserConfig config = Sessions.newParserConfig();
        // The root must parse as a DrawingDocumentElement; its children are then treated as
        // drawing elements.
        DrawingDocumentElement documentNode = JSON.parseObject(
                JsonCompat.fixTypeKey(json),
                DrawingDocumentElement.class, config, JSON.DEFAULT_PARSER_FEATURE);

        if (checkCoordinateFix) {
            for (Node node : documentNode.getChildNodes()) {
                // Every child is cast to DrawingElement, so a child of any other Node type throws
                // ClassCastException.
                DrawingElement element = (DrawingElement) node;
                fixCoordinates(element);
                if (element.getMask() != null) {
                    fixCoordinates(element.getMask());
                }
            }
        }

        return new AnimationTemplateModel(name, documentNode);
    }

    // Re-stores the position properties together with their unit types.
    private static void fixCoordinates(DrawingElement element) {
        // Property IDs and unit codes are bare numbers: X is stored with unit 4 and Y with unit 5,
        // and the line end point below uses the same pairing.
        element.setUnitFloatProperty(6, element.getX(), 4);
        element.setUnitFloatProperty(7, element.getY(), 5);
        // Only a LineElement has an end point, so only it gets the second pair re-stored.
        if (element instanceof LineElement) {
            final LineElement lineElement = (LineElement) element;
            element.setUnitFloatProperty(17, lineElement.getToX(), 4);
            element.setUnitFloatProperty(18, lineElement.getToY(), 5);
        }
    }

}
