/*
 * Stand-in for the maker's tixel drawing content (served by no registry here): one element of a
 * drawing (shape, text, picture) with its position, an optional mask element, and properties kept
 * by numeric id together with the unit each value is given in.
 */
package com.taobao.tixel.content.drawing;

import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;

import java.util.HashMap;
import java.util.Map;

public class DrawingElement extends AbstractDrawing2D {

    private float x;
    private float y;
    private DrawingElement mask;
    private HashMap<Integer, float[]> unitProperties = new HashMap<>();

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public DrawingElement getMask() {
        return mask;
    }

    public void setMask(DrawingElement mask) {
        this.mask = mask;
    }

    /**
     * Stores the property's value with the unit it is given in, replacing what it held.
     */
    public void setUnitFloatProperty(int propertyId, float value, int unit) {
        unitProperties.put(propertyId, new float[]{value, unit});
    }

    /**
     * @return the property's value, or the fallback when it was never set
     */
    public float getUnitFloatProperty(int propertyId, float fallback) {
        float[] entry = unitProperties.get(propertyId);
        return entry == null ? fallback : entry[0];
    }

    @Override
    public DrawingElement cloneNode() {
        DrawingElement copy = (DrawingElement) super.cloneNode();
        copy.unitProperties = new HashMap<>();
        for (Map.Entry<Integer, float[]> entry : unitProperties.entrySet()) {
            copy.unitProperties.put(entry.getKey(), entry.getValue().clone());
        }
        if (mask != null) {
            copy.mask = mask.cloneNode();
        }
        return copy;
    }
}
