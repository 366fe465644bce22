/*
 * What a highlight guide (CommonGuideView) says: its title, or a custom title that takes
 * precedence, the description with two optional lines under it, and the texts of the action and
 * close buttons. highlightAction shows the action button emphasised.
 */
package taurus;

public class GuideInfo {
    public String title;
    public String customTitle;
    public String content;
    public String subContent;
    public String extraContent;
    public String actionText;
    public String closeText;
    public boolean highlightAction;
}
