/*
 * One pushed caption line (danmu) of the meeting: its text, colour, sender, display form, font
 * size and family, the action asked for ("push" shows it, anything else stops the captions), the
 * time and the sender's display name. A TextRenderer reads it as a caption style: the text, its
 * colour and size, and the action as the effect; a pushed line carries no position, scrolling,
 * speed, transparency or background, so those read null and the renderer uses its defaults.
 */
package taurus;

public class TextStyle2 {
    private final String content;
    private final String color;
    private final String uid;
    private final String displayType;
    private final String fontSize;
    private final String action;
    private final String fontFamily;
    private final String dateTime;
    private final String displayName;

    public TextStyle2(String content, String color, String uid, String displayType, String fontSize, String action,
            String fontFamily, String dateTime, String displayName) {
        this.content = content;
        this.color = color;
        this.uid = uid;
        this.displayType = displayType;
        this.fontSize = fontSize;
        this.action = action;
        this.fontFamily = fontFamily;
        this.dateTime = dateTime;
        this.displayName = displayName;
    }

    public String getContent() {
        return content;
    }

    public String getColor() {
        return color;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getAction() {
        return action;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getText() {
        return content;
    }

    public String getFontColor() {
        return color;
    }

    public String getEffect() {
        return action;
    }

    public String getPosition() {
        return null;
    }

    public String getScroll() {
        return null;
    }

    public String getSpeed() {
        return null;
    }

    public String getTransparency() {
        return null;
    }

    public String getBackgroundColor() {
        return null;
    }
}
