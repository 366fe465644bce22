package taurus;

import com.alibaba.fastjson.JSONObject;

public class QuoteStyle {
    private String borderLightColor;

    private String borderDarkColor;

    public String getBorderLightColor() {
        return borderLightColor;
    }

    public void setBorderLightColor(String borderLightColor) {
        this.borderLightColor = borderLightColor;
    }

    public String getBorderDarkColor() {
        return borderDarkColor;
    }

    public void setBorderDarkColor(String borderDarkColor) {
        this.borderDarkColor = borderDarkColor;
    }

    public static QuoteStyle parse(JSONObject jsonObject) {
        QuoteStyle s = new QuoteStyle();
        if (jsonObject == null) {
            return s;
        }
        s.setBorderLightColor(jsonObject.getString("borderLightColor"));
        s.setBorderDarkColor(jsonObject.getString("borderDarkColor"));
        return s;
    }
}
