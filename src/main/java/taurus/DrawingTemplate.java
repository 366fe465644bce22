/*
 * A drawing template instantiated into a video SDK document (kept under its short name, which the
 * SDK's files import): copies of the template's elements, with the template's name and the
 * parameters it was instantiated with (none when null).
 */
package taurus;

import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;

import java.util.Map;

public class DrawingTemplate extends AbstractDrawing2D {

    private String name;
    private Map<String, String> parameters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }
}
