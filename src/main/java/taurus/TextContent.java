/*
 * Holds a label and a text string with plain accessors, and parse builds an instance from JSON.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class TextContent {

    private String label;

    private String text;

// label相关setter/getter
    public void setLabel(String label){
        this.label = label;
    }

    public String getLabel(){
        return this.label;
    }

// text相关setter/getter
    public void setText(String text){
        this.text = text;
    }

    public String getText(){
        return this.text;
    }

    /**
     * Only text is filled, read from the "text" key with null as the default. Label stays null
     * until setLabel is called.
     */
    public static TextContent parse(JSONObject json){

        TextContent textContent = new TextContent();

        textContent.text = JsonUtils4.getString(json, "text", (String) null);

        return textContent;

    }

}
