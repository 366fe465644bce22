/*
 * How a card is to be shown as a mini-app widget: which widget (app id and name), the id of this
 * widget instance, its size (dp) and width mode, the business that shows it, the platform whose
 * widget variant is used, the render context and tracking rule passed to the widget, the request
 * type and whether the card data is handed over raw.
 */
package taurus;

public class WidgetRequest {
    public String appId;
    public String widgetName;
    public String uniqueId;
    public float width;
    public float height;
    public int widthMode;
    public String bizType;
    public String platform;
    public String renderContext;
    public String trackingRule;
    public int type;
    public boolean rawData;

    public boolean useRawData() {
        return rawData;
    }

    @Override
    public String toString() {
        return "WidgetRequest{appId=" + appId + ", widgetName=" + widgetName + ", uniqueId=" + uniqueId
                + ", width=" + width + ", height=" + height + ", widthMode=" + widthMode + ", bizType=" + bizType
                + ", platform=" + platform + ", type=" + type + "}";
    }
}
